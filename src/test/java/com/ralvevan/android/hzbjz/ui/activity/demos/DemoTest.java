/*
 * Exercises RequestDemoActivity: reaching it from a ContainerActivity placeholder, its setting
 * rows, its share buttons, the weather request and the file download. Each test signs in first and
 * starts the activity on its own. The backend is primed with weather values or download bytes
 * before the activity starts, and share content is read back through UMSocialService.getLastShare.
 * find is a depth-first search that reaches the input widget inside a setting row.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.activity.ContainerActivity;
import com.ralvevan.android.hzbjz.ui.activity.EgjTestCase;
import com.ralvevan.android.hzbjz.ui.widget.settings.CheckBoxSettingItem;
import com.ralvevan.android.hzbjz.ui.widget.settings.EditTextSettingItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DemoTest extends EgjTestCase {

    /**
     * IMAGE is the image every share is expected to carry; LINK is the target URL that the buttons
     * with an image set.
     */
    private static final String IMAGE = "https://open.weixin.qq.com/open/zh_CN/htmledition/res/dev/document/sdk/android/resources/micro_messenger.png";
    private static final String LINK = "https://open.weixin.qq.com/cgi-bin/showdocument?action=dir_list&t=resource/res_list&verify=1&lang=zh_CN";

    @Test
    public void placeholderInContainerOpensDemoWhoseSettingRowsKeepTheirValues() throws Exception {
        signIn("Joy", 1);
        // With FragmentInContainer 5, the container hosts a fragment whose view starts
        // RequestDemoActivity when clicked, and the text extra becomes the name label.
        Intent host = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("FragmentInContainer", 5).putExtra("text", "Demos");
        ContainerActivity c = start(ContainerActivity.class, host);
        TextView label = (TextView) c.findViewById(R.id.name);
        assertEquals("Demos", label.getText().toString());
        // nextStarted yields the intent of the activity the click asked to start, which is then
        // started by hand.
        c.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView().performClick();
        Intent demo = nextStarted(c);
        assertEquals(RequestDemoActivity.class.getName(), demo.getComponent().getClassName());

        RequestDemoActivity a = start(RequestDemoActivity.class, demo);
        ViewGroup settings = (ViewGroup) a.findViewById(R.id.demo_setting_layout);
        // texts lists the rows' texts in layout order, so this fixes both which setting rows exist
        // and their order.
        assertEquals(List.of("Name", "Hello", "测试", "Name2", "Hello1", "Name3", "Hello2", "Switch"), texts(settings));
        EditTextSettingItem edit = find(settings, EditTextSettingItem.class);
        CheckBoxSettingItem check = find(settings, CheckBoxSettingItem.class);
        // The switch row starts checked; typing into the edit row and one click on the box must
        // both show in the rows' getValue.
        assertEquals(true, check.getValue());
        ((EditText) find(edit, EditText.class)).setText("typed");
        find(check, CheckBox.class).performClick();
        assertEquals(List.of("typed", false), List.of(edit.getValue(), check.getValue()));
    }

    @Test
    public void sevenShareButtonsOpenTheShareWithTheirParts() throws Exception {
        signIn("Sha", 1);
        RequestDemoActivity a = start(RequestDemoActivity.class, new Intent());
        // Each row holds a button id and the expected title, text and target URL, null where that
        // button leaves the part unset.
        Object[][] buttons = {
                {R.id.demo_title, "demo_title", null, null},
                {R.id.demo_content, null, "demo_content", null},
                {R.id.demo_image, null, null, LINK},
                {R.id.demo_title_content, "demo_title_content", "demo_title_content", null},
                {R.id.demo_title_image, "demo_title_image", null, LINK},
                {R.id.demo_content_image, null, "demo_content_image", LINK},
                {R.id.demo_title_content_image, "Hello wx", "demo_title_content_image", LINK},
        };
        for (Object[] b : buttons) {
            a.findViewById((Integer) b[0]).performClick();
            // getLastShare returns the service used by the last click; its content for
            // WEIXIN_CIRCLE is compared part by part.
            UMSocialService share = UMSocialService.getLastShare();
            BaseShareContent content = share.getShareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
            assertEquals(Arrays.asList(b[1], b[2], b[3], IMAGE), Arrays.asList(content.getTitle(),
                    content.getShareContent(), content.getTargetUrl(), content.getShareMedia().toUrl()));
        }
        // chooseInList(1) picks the second entry of the open panel; runFor lets the share finish
        // before the platform and the toast are checked.
        chooseInList(1); // the last panel: WeChat moments
        runFor(50);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, UMSocialService.getLastShare().getLastPlatform());
        assertNull(ShadowToast.getTextOfLatestToast()); // success: no failure toast
    }

    @Test
    public void weatherShowsTheParsedTextFromTheWeatherHost() throws Exception {
        signIn("Wen", 1);
        // The backend answers the weather request with these values, which the activity shows as
        // city: temperature (time).
        backend.setWeather("上海", 25, "11:30");
        RequestDemoActivity a = start(RequestDemoActivity.class, new Intent());
        a.findViewById(R.id.button_weather).performClick();
        TextView text = (TextView) a.findViewById(R.id.weather_text);
        waitUntil(() -> text.getText().length() > 0);
        assertEquals("上海: 25 (11:30)", text.getText().toString());
    }

    @Test
    public void downloadWritesTheFileWithProgressAndCompletion() throws Exception {
        signIn("Dan", 1);
        // A filled buffer of known size lets the bytes on disk, the size line and the final
        // progress text all be checked.
        byte[] bytes = new byte[300000];
        Arrays.fill(bytes, (byte) 7);
        backend.setDownload(bytes);
        RequestDemoActivity a = start(RequestDemoActivity.class, new Intent());
        TextView text = (TextView) a.findViewById(R.id.weather_text);
        List<String> shown = new ArrayList<>();
        // Every text the label shows is recorded, because the final text replaces the progress
        // texts before the wait ends.
        text.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        a.findViewById(R.id.button_download).performClick();
        waitUntil(() -> text.getText().toString().startsWith("Downloaded:"));
        // The demo saves to DemoDownload.apk in the public downloads directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DemoDownload.apk");
        assertEquals("Downloaded: " + file.getAbsolutePath() + "\nSize: 300000", text.getText().toString());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        assertTrue(shown.contains("Downloading: 300000/300000."));
        assertTrue(!a.isProgressDialogShowing());
    }

    /**
     * Searches depth-first with children in index order; returns the view itself when it matches
     * and null when nothing in the tree does.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
