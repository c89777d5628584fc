/*
 * Robolectric tests for the "me" tab, the contacts list, another user's profile and profile
 * editing, all run against the in-process backend. Other accounts are Peer objects that post or
 * call the server directly, and signIn or signInAs picks the current user. Many screens need the
 * viewed user in the local cache first, which cache fills through the app's user fetch. Each test
 * then drives the widgets, waits for asynchronous replies, and checks the widgets together with
 * the backend store.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.request.UserFetchRequest;
import com.ralvevan.android.hzbjz.growgallery.PhotoListActivity;
import com.ralvevan.android.hzbjz.ui.fragment.MeFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import com.alibaba.fastjson.JSONObject;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import java.util.ArrayList;
import java.util.List;

public class MeTest extends AreaCTestCase {

    /**
     * Unwraps the pull-to-refresh view's inner list and keeps only the adapter items that are
     * Message, in adapter order, so other rows do not count toward the sizes the tests wait on.
     */
    private static List<String> messageTexts(View list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = ((PullToRefreshListView) list).getRefreshableView().getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof Message) {
                out.add(((Message) a.getItem(i)).text);
            }
        }
        return out;
    }

    /**
     * Class name of the next activity started from the given one; if none was started, the call
     * fails.
     */
    private static String started(android.app.Activity from) {
        return nextStarted(from).getComponent().getClassName();
    }

    /** Caches users locally as the app's lists do, through its user fetch. */
    private static void cache(long... ids) throws Exception {
        // Copies the varargs into the List<Long> that newInstance takes.
        List<Long> list = new ArrayList<>();
        for (long id : ids) {
            list.add(id);
        }
        UserFetchRequest.newInstance(list, null).executeSync();
    }

    /**
     * Opens a profile by putting the user id under the extra key that ProfileActivity reads.
     */
    private static ProfileActivity profile(long userId) {
        return start(ProfileActivity.class, new Intent().putExtra("hzbjz.activity.extra.user-id", userId));
    }

    @Test
    public void meShowsTheUserAndHisPagedMessagesAndOpensHisEntries() throws Exception {
        Peer teacher = new Peer("王老师", 0);
        long cid = backend.createClass(teacher.id, "一班", "实验小学", "110101");
        Peer parent = new Peer("李妈妈", 1);
        backend.addKid(parent.id, "小李", cid);
        // Twenty-one posts by the parent and one later post by the teacher. The first page is
        // expected to hold 20, newest first, so index 0 is the 21st post.
        for (int i = 1; i <= 21; i++) {
            parent.post(cid, "记录" + i);
        }
        teacher.post(cid, "老师的通知");
        signInAs(parent.mobile);
        HomeActivity home = start(HomeActivity.class, new Intent());
        ((TabHost) home.findViewById(R.id.home_bottom_tab)).setCurrentTabByTag("tab.me");
        // The tab's fragment attaches after the switch, so the test polls before looking it up.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("tab.me") != null);
        MeFragment me = (MeFragment) home.getSupportFragmentManager().findFragmentByTag("tab.me");
        View view = me.getView();
        waitUntil(() -> messageTexts(view.findViewById(R.id.my_message_list)).size() == 20);
        assertEquals("李妈妈", ((TextView) view.findViewById(R.id.my_name)).getText().toString());
        assertEquals("记录21", messageTexts(view.findViewById(R.id.my_message_list)).get(0));
        // Pulling up loads the next page, which brings the count from 20 to 21. The teacher's post
        // is expected to stay out because the list shows only the signed-in user's messages.
        me.onPullUpToRefresh(null);
        waitUntil(() -> messageTexts(view.findViewById(R.id.my_message_list)).size() == 21);
        assertFalse(messageTexts(view.findViewById(R.id.my_message_list)).contains("老师的通知"));

        tapTitleRight(view.findViewById(R.id.title_bar));
        assertEquals(SettingActivity.class.getName(), started(home));
        view.findViewById(R.id.me_enter_profile).performClick();
        Intent profile = nextStarted(home);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(parent.id, profile.getLongExtra("hzbjz.activity.extra.user-id", 0));
        view.findViewById(R.id.me_contacts).performClick();
        Intent contacts = nextStarted(home);
        assertEquals(ContainerActivity.class.getName(), contacts.getComponent().getClassName());
        // The contacts entry reuses ContainerActivity, and the fragment to show is selected by the
        // extra value 1.
        assertEquals(1, contacts.getIntExtra("FragmentInContainer", 0));
        view.findViewById(R.id.grow_photo_folder).performClick();
        assertEquals(PhotoListActivity.class.getName(), started(home));

        view.findViewById(R.id.me_invite_family).performClick();
        UMSocialService family = UMSocialService.getLastShare();
        // The family invite link is built from the backend's host and port plus an invite id, so
        // only its prefix is checked. The teacher invite uses a fixed address.
        assertTrue(family.getShareContent(SHARE_MEDIA.WEIXIN).getTargetUrl()
                .startsWith("http://" + backend.hostPort() + "/m/p/confirm/ourkid?iid="));
        view.findViewById(R.id.me_invite_teacher).performClick();
        assertEquals("http://www.app-host.example/m/render?page=t_register",
                UMSocialService.getLastShare().getShareContent(SHARE_MEDIA.WEIXIN).getTargetUrl());
    }

    @Test
    public void contactsListsPeopleByPinyinAndOpensProfilesAndClasses() throws Exception {
        Peer teacher = new Peer("王老师", 0);
        long cid = backend.createClass(teacher.id, "一班", "实验小学", "110101");
        Peer parent = new Peer("李妈妈", 1);
        backend.addKid(parent.id, "小李", cid);
        Peer zhang = new Peer("张三", 1);
        for (Peer p : new Peer[]{zhang, new Peer("李四", 1), teacher}) {
            // The parent adds three people as contacts through the server, so the list is built
            // from the server's answer.
            parent.call("POST", "s/user/" + p.id + "/contact");
        }
        signInAs(parent.mobile);

        ContainerActivity container = start(ContainerActivity.class, new Intent().putExtra("FragmentInContainer", 1));
        ListView people = (ListView) container.findViewById(R.id.people_list);
        waitUntil(() -> rowTexts(people).contains("张三") && rowTexts(people).contains("一班"));
        List<String> rows = rowTexts(people);
        // Only the three names and their index letters are kept, so the class rows and anything
        // else in the list do not affect the order being checked.
        List<String> order = new ArrayList<>();
        for (String t : rows) {
            if (List.of("l", "李四", "w", "王老师", "z", "张三").contains(t)) {
                order.add(t);
            }
        }
        // Contacts must be grouped under lowercase pinyin initials in alphabetical order, each
        // letter row directly before its person.
        assertEquals(List.of("l", "李四", "w", "王老师", "z", "张三"), order);

        clickRow(people, "张三");
        Intent profile = nextStarted(container);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(zhang.id, profile.getLongExtra("hzbjz.activity.extra.user-id", 0));

        ((ViewGroup) container.findViewById(R.id.llv_klass_list)).getChildAt(0).performClick();
        Intent klass = nextStarted(container);
        assertEquals(PeopleInKlassActivity.class.getName(), klass.getComponent().getClassName());
        // The first entry of the class list opens PeopleInKlassActivity with the class passed as a
        // serialized Klass.
        assertEquals("一班", ((Klass) klass.getSerializableExtra("Klass")).name);
    }

    @Test
    public void profileOfAnotherUserSendsMessageAndAddsRemovesAndBlacklistsHim() throws Exception {
        long me = signIn("王老师", 0);
        Peer parent = new Peer("李妈妈", 1);
        cache(parent.id);
        ProfileActivity profile = profile(parent.id);
        waitUntil(() -> texts(profile.findViewById(R.id.user_name)).contains("李妈妈"));
        waitForBackgroundWork(); // the profile's load, if answered after the add, shows him as no friend again
        // A teacher viewing a parent who shares no class sees the parent label and a hidden
        // mobile.
        assertEquals("家长", ((TextView) profile.findViewById(R.id.user_type)).getText().toString());
        assertEquals("保密", ((TextView) profile.findViewById(R.id.mobile)).getText().toString());

        profile.findViewById(R.id.send_message).performClick();
        Intent chat = nextStarted(profile);
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(parent.id, chat.getLongExtra("hzbjz.activity.extra.user-id", 0));

        // Adding hides the button once the reply arrives, and the backend must then list him among
        // the signed-in user's contacts.
        View add = profile.findViewById(R.id.bt_add_friend);
        add.performClick();
        waitUntil(() -> add.getVisibility() == View.GONE);
        assertTrue(backend.store().users.get(me).getJSONArray("contacts").contains(parent.id));

        tapTitleRight(profile.findViewById(R.id.title_bar));
        // The title menu is a list dialog found by its tag; removing the friend shows the add
        // button again and drops him from the contacts.
        clickRow(shown(profile, "hzb.dialog.list"), "删除好友");
        waitUntil(() -> add.getVisibility() == View.VISIBLE);
        assertFalse(backend.store().users.get(me).getJSONArray("contacts").contains(parent.id));

        tapTitleRight(profile.findViewById(R.id.title_bar));
        // Blacklisting is chosen from the same menu; the test only needs the server's blacklist to
        // hold him.
        clickRow(shown(profile, "hzb.dialog.list"), profile.getString(R.string.send_to_blacklist));
        waitUntil(() -> backend.store().users.get(me).getJSONArray("blacklist").contains(parent.id));
    }

    @Test
    public void profileOfAUserNotStoredYetLoadsHimAndItsMenuOutlivesRecreation() throws Exception {
        long me = signIn("王老师", 0);
        Peer stranger = new Peer("陌生人", 1); // not stored here, as when a commenter's name opens him
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("hzbjz.activity.extra.user-id", stranger.id)).setup();
        waitUntil(() -> texts(screen.get().findViewById(R.id.user_name)).contains("陌生人"));
        waitForBackgroundWork();
        tapTitleRight(screen.get());
        shown(screen.get(), "hzb.dialog.list");
        // Recreating while the menu is showing must bring back a working menu with the same tag,
        // which the blacklist click below then uses.
        screen.recreate();
        clickRow(shown(screen.get(), "hzb.dialog.list"), screen.get().getString(R.string.send_to_blacklist));
        waitUntil(() -> backend.store().users.get(me).getJSONArray("blacklist").contains(stranger.id));
    }

    @Test
    public void addingAFriendWhoBlacklistedMeShowsTheServersReason() throws Exception {
        Peer other = new Peer("张三", 1);
        Peer me = new Peer("王老师", 0);
        // The other user blacklists me first, so my later add request is refused by the server.
        other.call("POST", "s/user/" + me.id + "/blacklist");
        signInAs(me.mobile);
        cache(other.id);
        ProfileActivity profile = profile(other.id);
        profile.findViewById(R.id.bt_add_friend).performClick();
        // The refusal must come up as an alert with the server's blacklist message, while the add
        // button stays visible and no contact is stored.
        assertTrue(texts(shown(profile, "hzb.dialog.alert").getWindow().getDecorView())
                .contains(profile.getString(R.string.error_in_blacklist)));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.bt_add_friend).getVisibility());
        assertFalse(backend.store().users.get(me.id).getJSONArray("contacts").contains(other.id));
    }

    @Test
    public void profileShowsTheMobileOnlyToHimselfAndToTeachersSharingAClass() throws Exception {
        Peer teacher = new Peer("王老师", 0);
        long cid = backend.createClass(teacher.id, "一班", "实验小学", "110101");
        Peer colleague = new Peer("赵老师", 0);
        // The colleague is a teacher with a kid in the same class, so the two teachers share a
        // class and his mobile may be shown.
        backend.addKid(colleague.id, "小赵", cid);
        Peer parent = new Peer("李妈妈", 1);
        backend.addKid(parent.id, "小李", cid);
        signInAs(teacher.mobile);
        cache(colleague.id, parent.id);

        ProfileActivity other = profile(colleague.id);
        waitUntil(() -> texts(other.findViewById(R.id.mobile)).contains(colleague.mobile));
        assertEquals("老师", ((TextView) other.findViewById(R.id.user_type)).getText().toString());
        other.findViewById(R.id.mobile_panel).performClick();
        // The mobile panel offers call and SMS; each must start the dial or sendto action with the
        // colleague's number in the scheme the action uses.
        clickRow(shown(other, "hzb.dialog.list"), other.getString(R.string.call));
        Intent dial = nextStarted(other);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + colleague.mobile, dial.getDataString());
        other.findViewById(R.id.mobile_panel).performClick();
        clickRow(shown(other, "hzb.dialog.list"), other.getString(R.string.send_sms));
        Intent sms = nextStarted(other);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + colleague.mobile, sms.getDataString());

        ProfileActivity ofParent = profile(parent.id);
        waitUntil(() -> texts(ofParent.findViewById(R.id.user_name)).contains("李妈妈"));
        assertEquals("家长", ((TextView) ofParent.findViewById(R.id.user_type)).getText().toString());
        assertEquals("保密", ((TextView) ofParent.findViewById(R.id.mobile)).getText().toString());

        // On his own profile the user sees his mobile without an arrow and with no send-message
        // button, and edit opens the editor instead.
        ProfileActivity own = profile(teacher.id);
        assertEquals(teacher.mobile, ((TextView) own.findViewById(R.id.mobile)).getText().toString());
        assertEquals(View.GONE, own.findViewById(R.id.mobile_arrow).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.send_message).getVisibility());
        own.findViewById(R.id.edit).performClick();
        assertEquals(ProfileEditActivity.class.getName(), started(own));

        // Switching to the parent shows that the teacher's mobile stays hidden from a parent who
        // shares his class.
        signInAs(parent.mobile);
        ProfileActivity ofTeacher = profile(teacher.id);
        waitUntil(() -> texts(ofTeacher.findViewById(R.id.user_name)).contains("王老师"));
        assertEquals("保密", ((TextView) ofTeacher.findViewById(R.id.mobile)).getText().toString());
    }

    @Test
    public void profileEditSavesNameGenderBirthdayIconAndDescription() throws Exception {
        long me = signIn("王老师", 0);
        ProfileEditActivity edit = start(ProfileEditActivity.class, new Intent());

        edit.findViewById(R.id.rl_user_name).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_klass_name)).setText(" 王大明 ");
        nameDialog.findViewById(R.id.bt_save_modify).performClick();
        // Surrounding spaces are trimmed from the typed name.
        assertEquals("王大明", ((TextView) edit.findViewById(R.id.user_name)).getText().toString());

        edit.findViewById(R.id.user_gender_cell).performClick();
        View genderPicker = edit.findViewById(R.id.gender_picker);
        assertEquals(View.VISIBLE, genderPicker.getVisibility());
        ((WheelView) genderPicker.findViewById(R.id.gender)).setCurrentItem(1);
        genderPicker.findViewById(R.id.btnOK).performClick();
        assertEquals("女", ((TextView) edit.findViewById(R.id.user_gender)).getText().toString());

        edit.findViewById(R.id.user_birthday_cell).performClick();
        View datePicker = edit.findViewById(R.id.date_picker);
        WheelView year = (WheelView) datePicker.findViewById(R.id.year);
        // Digits are stripped out of the first year label to get the wheel's first year. If it
        // read 1930 plus a suffix, the index would be 1985 - 1930 = 55.
        int firstYear = Integer.parseInt(texts(year.getViewAdapter().getItem(0, null, year)).get(0).replaceAll("\\D", ""));
        year.setCurrentItem(1985 - firstYear);
        ((WheelView) datePicker.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) datePicker.findViewById(R.id.day)).setCurrentItem(19);
        datePicker.findViewById(R.id.btnOK).performClick();
        assertEquals(View.GONE, datePicker.getVisibility());

        edit.findViewById(R.id.user_desc_cell).performClick();
        Intent describe = nextStarted(edit);
        ProfileEditDescriptionActivity description = start(ProfileEditDescriptionActivity.class, describe);
        ((EditText) description.findViewById(R.id.description)).setText("热爱教育");
        tapTitleRight(description.findViewById(R.id.title_bar));
        assertTrue(description.isFinishing());
        // The description screen's result is handed back to the editor by hand, pairing it with
        // the intent that started it.
        shadowOf(edit).receiveResult(describe, Activity.RESULT_OK, shadowOf(description).getResultIntent());

        edit.findViewById(R.id.user_icon_cell).performClick();
        clickRow(shown(edit, "hzb.dialog.image-chooser"), edit.getString(R.string.image_chooser_item_gallery_single));
        Intent select = nextStarted(edit);
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // The chooser result is a list of JSON strings whose data field is a file path; id -1 is
        // passed as part of that entry.
        shadowOf(edit).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "hzbjz.activity.extra.image-list", new ArrayList<>(List.of("{\"id\":-1,\"data\":\"" + picked + "\"}"))));
        Intent crop = nextStarted(edit);
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cropped image is whatever the crop writes to EXTRA_OUTPUT, so these bytes, not the
        // picked file's, are the ones expected on the server.
        Files.write(new File(output.getPath()).toPath(), new byte[]{4, 5, 6});
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        runFor(200); // the upload starts 100 ms after the crop
        waitUntil(() -> edit.newIcon != null);

        tapTitleRight(edit.findViewById(R.id.title_bar));
        waitUntil(edit::isFinishing);
        JSONObject saved = backend.store().users.get(me);
        assertEquals("王大明", saved.getString("name"));
        assertEquals(2, saved.getIntValue("gender"));
        assertEquals("热爱教育", saved.getString("signature"));
        assertEquals(edit.newIcon.getUrl(0), saved.getJSONObject("icon").getString("url"));
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(saved.getLongValue("birthday"));
        assertEquals(List.of(1985, Calendar.MAY, 20), List.of(birthday.get(Calendar.YEAR),
                birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH)));
        // The last path segment of the icon URL is the key under which the backend stored the
        // uploaded bytes.
        assertArrayEquals(new byte[]{4, 5, 6}, backend.store().files.get(edit.newIcon.getUrl(0).replaceAll(".*/", "")));

        ProfileActivity own = profile(me);
        assertTrue(texts(own.findViewById(R.id.user_name)).contains("王大明"));
        assertTrue(texts(own.findViewById(R.id.description)).contains("热爱教育"));
    }

    @Test
    public void profileEditAsksForGenderAndNameAndClosesWhenNothingChanged() throws Exception {
        long me = signIn("王老师", 0);
        ProfileEditActivity unchanged = start(ProfileEditActivity.class, new Intent());
        // With nothing changed, saving closes the editor at once, without validating.
        tapTitleRight(unchanged.findViewById(R.id.title_bar));
        assertTrue(unchanged.isFinishing());

        ProfileEditActivity edit = start(ProfileEditActivity.class, new Intent());
        edit.findViewById(R.id.rl_user_name).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_klass_name)).setText("  ");
        // A blank name is accepted into the form, but saving then asks for the gender first,
        // because none was chosen yet.
        nameDialog.findViewById(R.id.bt_save_modify).performClick();
        tapTitleRight(edit.findViewById(R.id.title_bar));
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.user_gender_cell).performClick();
        // Confirming the gender picker with its default item sets a gender, so the next save stops
        // at the missing name instead.
        edit.findViewById(R.id.gender_picker).findViewById(R.id.btnOK).performClick();
        tapTitleRight(edit.findViewById(R.id.title_bar));
        assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
        // After waiting, the editor must still be open and the server must keep the old name and
        // gender 0, so nothing was sent.
        runFor(300);
        assertFalse(edit.isFinishing());
        assertEquals("王老师", backend.store().users.get(me).getString("name"));
        assertEquals(0, backend.store().users.get(me).getIntValue("gender"));
    }
}
