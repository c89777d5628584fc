/*
 * Exercises the public chat screens: keyword search, the nearby list in an activity and in a
 * hosted fragment, profile and join, and three-step creation with icon pick, crop and upload. It
 * also covers choosing a place, the demo map, and how screens behave when requests fail. The
 * device position is set with deviceAt before a screen opens, and chats are created by publicChat
 * with the app's own request classes run synchronously. Screens load later, so checks poll with
 * waitUntil, and backend state is read as a copy taken while holding the store's monitor.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.request.ChatCreateRequest;
import com.ralvevan.android.hzbjz.request.ChatUpdateRequest;
import com.ralvevan.android.hzbjz.ui.activity.demos.LocationActivity;
import com.ralvevan.android.hzbjz.ui.adapter.ChatListAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class PublicChatTest extends EgjTestCase {

    /**
     * A keyword of only spaces starts no search, and a padded name is trimmed before matching. The
     * chat lies 0.01 degrees of latitude north of the device; at about 111.2 km per degree the row
     * shows 1.11km. The row also shows "1人" and the place name Spot.
     */
    @Test
    public void searchSendsTrimmedKeywordAndShowsDistanceFromDevice() throws Exception {
        signIn("Sam", 1);
        String name = "Search " + newMobile();
        long id = publicChat(name, 31.01, 110.0);
        deviceAt(31.0, 110.0);
        SearchPublicChatActivity a = openSearch();
        EditText keyword = (EditText) a.findViewById(R.id.chat_keyword);
        keyword.setText("   ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(a.searchRequest);

        keyword.setText(" " + name + " ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) a.findViewById(R.id.chat_list);
        waitUntil(() -> items(list).getCount() == 1);
        View row = row(list, 0);
        assertTrue(texts(row).containsAll(List.of(name, "1人", "Spot")));
        assertEquals("1.11km", text(row, R.id.chat_distance));
        assertFalse(a.isProgressDialogShowing());
        // Tapping the row starts the profile screen with the chat's id in the chat-id extra.
        row.performClick();
        Intent profile = nextStarted(a);
        assertEquals(PublicChatProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id, profile.getLongExtra("hzbjz.activity.extra.chat-id", 0));
    }

    @Test
    public void nearbyListsNearestFirstInActivityAndContainerFragment() throws Exception {
        signIn("Nia", 1);
        String name = "Near " + newMobile();
        // The far chat is 0.01 degrees of latitude from the device, which is 1.11km. The close one
        // is 0.003 degrees of longitude away, and at latitude 32 that is 0.003 × 111.2 km × cos
        // 32° ≈ 283m, so it sorts first.
        publicChat(name + " far", 32.01, 110.0);
        publicChat(name + " close", 32.0, 110.003);
        deviceAt(32.0, 110.0);
        NearestPublicChatActivity a = start(NearestPublicChatActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.chat_list);
        waitUntil(() -> items(list).getCount() >= 2);
        assertEquals(List.of(name + " close", "283m"), List.of(text(row(list, 0), R.id.chat_name), text(row(list, 0), R.id.chat_distance)));
        assertEquals(List.of(name + " far", "1.11km"), List.of(text(row(list, 1), R.id.chat_name), text(row(list, 1), R.id.chat_distance)));

        Intent host = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("FragmentInContainer", 4);
        ContainerActivity c;
        PullToRefreshListView fragmentList;
        // The stand-in answers nothing while its store is held: the fix comes while the first
        // load, for 0,0, is still out, and that load's end comes before the fix's load is answered.
        synchronized (backend.store()) {
            c = start(ContainerActivity.class, host);
            fragmentList = (PullToRefreshListView) c.findViewById(R.id.nearest_list_view);
            waitUntil(() -> ((ChatListAdapter) items(fragmentList)).getLatitude() == 32.0);
            runFor(300);
        }
        // Ordered from the device's location, not from 0,0 (where "far" comes first).
        waitUntil(() -> names(items(fragmentList)).stream().filter(n -> n.startsWith(name)).collect(Collectors.toList())
                .equals(List.of(name + " close", name + " far")));
        // Filtering by this test's name prefix ignores any other chats in the list. Once both
        // loads have ended, the progress dialog must be gone.
        assertFalse(c.isProgressDialogShowing());
    }

    @Test
    public void profileShowsChatAndJoinSendsApplicationToOwner() throws Exception {
        signIn("Olga", 1);
        String name = "Club " + newMobile();
        long id = publicChat(name, 33.0, 110.0);
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), PublicChatProfileActivity.class)
                .putExtra("hzbjz.activity.extra.chat-id", id);
        // As the chat's creator, the first user sees its profile with the join button hidden.
        assertEquals(View.GONE, start(PublicChatProfileActivity.class, profile).joinButton.getVisibility());

        long pia = signIn("Pia", 1);
        deviceAt(33.0, 110.0);
        SearchPublicChatActivity search = openSearch();
        EditText keyword = (EditText) search.findViewById(R.id.chat_keyword);
        // Searching by the chat's numeric id, written as a string, must also find the chat.
        keyword.setText(String.valueOf(id));
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.chat_list);
        waitUntil(() -> items(list).getCount() == 1);
        row(list, 0).performClick();
        PublicChatProfileActivity p = start(PublicChatProfileActivity.class, nextStarted(search));
        assertTrue(texts(p.findViewById(android.R.id.content)).containsAll(List.of(String.valueOf(id), name, "Spot")));
        // The grid holds one member, the creator.
        assertEquals(1, ((android.widget.GridView) p.findViewById(R.id.members)).getAdapter().getCount());

        // Joining shows the success toast, hides the button and records the second user's id in
        // the chat's applies array.
        p.joinButton.performClick();
        waitUntil(() -> p.getString(R.string.chat_apply_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, p.joinButton.getVisibility());
        assertTrue(chat(id).getJSONArray("applies").contains(pia));
    }

    @Test
    public void createNamesPicksCropsUploadsIconAndOpensSettings() throws Exception {
        long me = signIn("Cai", 1);
        NewPublicChatStep1Activity s1 = start(NewPublicChatStep1Activity.class, new Intent());
        EditText name = (EditText) s1.findViewById(R.id.chat_name);
        // Both the empty and the all-spaces name set the hint as the field's error, so the name is
        // trimmed before the emptiness check. The padded name then reaches step two trimmed.
        for (String blank : new String[]{"", "   "}) {
            name.setText(blank);
            tapTitleRight(s1);
            assertEquals(s1.getString(R.string.public_chat_name_hint), String.valueOf(name.getError()));
        }
        String chatName = "Made " + newMobile();
        name.setText(" " + chatName + " ");
        tapTitleRight(s1);
        Intent step2 = nextStarted(s1);
        assertEquals(chatName, step2.getStringExtra("hzbjz.activity.extra.chat-name"));

        NewPublicChatStep2Activity s2 = start(NewPublicChatStep2Activity.class, step2);
        tapTitleRight(s2);
        assertEquals(s2.getString(R.string.public_chat_no_icon), ShadowToast.getTextOfLatestToast());
        s2.iconView.performClick();
        chooseInList(1); // from the gallery, one image
        // The pick is started with request code 103. Its result, a freshly written file, starts a
        // crop with code 104, and the test itself writes the cropped bytes into that crop's
        // EXTRA_OUTPUT file.
        IntentForResult pick = shadowOf(s2).getNextStartedActivityForResult();
        assertEquals(103, pick.requestCode);
        File picked = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), "picked");
        ArrayList<String> chosen = new ArrayList<>(List.of(ImageItem.newNonStoredInstance(picked.getPath()).toJSONString()));
        shadowOf(s2).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("hzbjz.activity.extra.image-list", chosen));
        IntentForResult crop = shadowOf(s2).getNextStartedActivityForResult();
        assertEquals(104, crop.requestCode);
        write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "cropped");
        shadowOf(s2).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        runFor(150); // the chosen icon is uploaded 100 ms later
        waitUntil(() -> s2.chatIcon != null);
        // The backend's files hold exactly the bytes "cropped", so the crop's output is what got
        // uploaded.
        assertTrue(backend.store().files.values().stream().anyMatch(f -> Arrays.equals(f, "cropped".getBytes(StandardCharsets.UTF_8))));

        // Confirming with an icon creates the chat, finishes step two and starts step three with
        // the new id. The stored chat carries the trimmed name, type 10, the signed-in user as
        // owner and the uploaded icon's URL.
        tapTitleRight(s2);
        waitUntil(s2::isFinishing);
        Intent step3 = nextStarted(s2);
        long id = step3.getLongExtra("hzbjz.activity.extra.chat-id", -1);
        JSONObject chat = chat(id);
        assertEquals(List.of(chatName, 10, me, s2.chatIcon.getUrl(0)), List.of(chat.getString("name"), chat.getIntValue("type"),
                chat.getLongValue("owner"), chat.getJSONObject("icon").getString("url")));

        NewPublicChatStep3Activity s3 = start(NewPublicChatStep3Activity.class, step3);
        assertTrue(texts(s3.findViewById(android.R.id.content)).containsAll(List.of(chatName, String.valueOf(id))));
        // Done on step three opens the chat's settings for the same id.
        s3.findViewById(R.id.new_chat_done).performClick();
        Intent settings = nextStarted(s3);
        assertEquals(ChatSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(id, settings.getLongExtra("hzbjz.activity.extra.chat-id", 0));
    }

    @Test
    public void locationListsPlacesAroundDeviceAndSetsChosenOne() throws Exception {
        signIn("Lou", 1);
        long id = publicChat("Moving " + newMobile(), 34.0, 110.0);
        // The device sits half a degree from the chat. The first listed place's address ends with
        // the device's coordinates at five decimals, and the map's location data has latitude
        // 34.5, so the places are built around the device.
        deviceAt(34.5, 110.5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicChatLocationActivity.class)
                .putExtra("hzbjz.activity.extra.chat-id", id);
        PublicChatLocationActivity a = start(PublicChatLocationActivity.class, intent);
        ListView list = (ListView) a.findViewById(R.id.location_list);
        waitUntil(() -> items(list).getCount() == 5);
        assertEquals("Place 1", text(row(list, 0), R.id.location_name));
        assertTrue(text(row(list, 0), R.id.location_address).endsWith("34.50000,110.50000"));
        assertEquals(34.5, a.baiduMap.getLocationData().latitude, 0);

        tapTitleRight(a); // nothing chosen yet
        assertFalse(a.isFinishing());
        // After picking the second row, confirming finishes with RESULT_OK and the place's name as
        // the result, and stores that place on the chat. locationPos holds longitude then
        // latitude, here 110.502 and 34.502, which is 0.002 degrees off the device on each axis.
        row(list, 1).performClick();
        tapTitleRight(a);
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Place 2", shadowOf(a).getResultIntent().getStringExtra("hzbjz.activity.extra.result"));
        JSONObject chat = chat(id);
        assertEquals("Place 2", chat.getString("locationName"));
        assertEquals(110.502, chat.getJSONArray("locationPos").getDoubleValue(0), 1e-9);
        assertEquals(34.502, chat.getJSONArray("locationPos").getDoubleValue(1), 1e-9);
    }

    @Test
    public void demoMapCentresOnDeviceLocation() throws Exception {
        signIn("Dem", 1);
        deviceAt(35.0, 111.0);
        LocationActivity a = start(LocationActivity.class, new Intent());
        MapView map = (MapView) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
        // The map's location data arrives later. It must equal the device position, with the map
        // centred there at zoom 17.
        waitUntil(() -> map.getMap().getLocationData() != null);
        MyLocationData me = map.getMap().getLocationData();
        assertEquals(List.of(35.0, 111.0), List.of(me.latitude, me.longitude));
        assertEquals(17f, map.getMap().getMapStatus().zoom, 0);
        assertEquals(35.0, map.getMap().getMapStatus().target.latitude, 0);
    }

    @Test
    public void failedRequestsCloseTheLoadingDialog() throws Exception {
        long me = signIn("Fay", 1);
        deviceAt(36.0, 110.0);
        synchronized (backend.store()) {
            // Replacing the stored token makes the signed-in user's requests fail. Each screen is
            // then checked the same way: once its request handle is cleared, no progress dialog
            // may remain.
            backend.store().users.get(me).put("token", "revoked");
        }
        SearchPublicChatActivity search = openSearch();
        EditText keyword = (EditText) search.findViewById(R.id.chat_keyword);
        keyword.setText("any");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> search.searchRequest == null);
        assertFalse(search.isProgressDialogShowing());

        NearestPublicChatActivity nearby = start(NearestPublicChatActivity.class, new Intent());
        waitUntil(() -> nearby.adapter.getLatitude() == 36.0 && nearby.nearestTask == null);
        assertFalse(nearby.isProgressDialogShowing());

        // Name and icon come in as extras, so step two can confirm at once without any icon being
        // picked.
        Intent step2 = new Intent().putExtra("hzbjz.activity.extra.chat-name", "Never")
                .putExtra("hzbjz.activity.extra.chat-icon", "{\"url\":\"http://" + backend.hostPort() + "/m/images/icon.png\"}");
        NewPublicChatStep2Activity s2 = start(NewPublicChatStep2Activity.class, step2);
        tapTitleRight(s2);
        waitUntil(() -> s2.createChatTask == null);
        assertFalse(s2.isProgressDialogShowing());
    }

    // ---- helpers

    static void deviceAt(double lat, double lng) {
        // The values are kept as decimal strings in JVM-wide properties and stay set until the
        // next call, so a test that needs a position sets it before opening a screen.
        System.setProperty("hzb.location.lat", String.valueOf(lat));
        System.setProperty("hzb.location.lng", String.valueOf(lng));
    }

    /** Opens the search screen and waits for the device location to reach its list. */
    static SearchPublicChatActivity openSearch() throws Exception {
        SearchPublicChatActivity a = start(SearchPublicChatActivity.class, new Intent());
        // The adapter's latitude stays 9999 until a location reaches it.
        waitUntil(() -> a.adapter.getLatitude() != 9999);
        return a;
    }

    /** Creates a public chat at a place named Spot through the app's requests; returns its id. */
    long publicChat(String name, double lat, double lng) {
        // The chat is created with a fixed icon URL on the backend, then found in the store by
        // name, which callers make unique with newMobile. A second request then sets its location,
        // named Spot.
        Image icon = Image.fromJSONString("{\"url\":\"http://" + backend.hostPort() + "/m/images/icon.png\"}");
        new ChatCreateRequest(name, icon, null).executeSync();
        long id;
        synchronized (backend.store()) {
            id = backend.store().chats.values().stream().filter(c -> name.equals(c.getString("name")))
                    .findFirst().get().getLongValue("_id");
        }
        ChatUpdateRequest.createLocationRequest(id, lat, lng, "Spot", null).executeSync();
        return id;
    }

    JSONObject chat(long id) {
        synchronized (backend.store()) {
            // Returns a copy made while the store's lock is held.
            return (JSONObject) backend.store().chats.get(id).clone();
        }
    }

    static List<String> names(android.widget.ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item must be a Chat, or the cast fails.
            out.add(((Chat) adapter.getItem(i)).getName());
        }
        return out;
    }

    static File write(File file, String content) throws Exception {
        // Overwrites the file with the content's UTF-8 bytes and returns the same file, so the
        // call can be nested.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
