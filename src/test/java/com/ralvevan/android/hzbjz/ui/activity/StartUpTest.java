/*
 * Drives the launch screen, the guidance pager and the update offer shown on Home under
 * Robolectric with the test backend. The saved version code decides the first route: when it
 * equals the app's version, start-up shows its logo and buttons after one second, or opens Home
 * when an account is stored; otherwise it starts guidance for a result. Guidance saves the version
 * only when swiped past its last page, and start-up's result handling then brings back its buttons
 * or, after a sign-in, just finishes. enterHome waits for UpdateManager's check to end so the
 * update dialog can be checked.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.service.init.UpdateManager;
import com.ralvevan.android.hzbjz.util.AppPreferences;
import com.ralvevan.android.hzbjz.util.AppUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class StartUpTest extends SignFlowTestCase {

    @Test
    public void launchWithoutAccountShowsLogoAndButtonsAfterOneSecond() throws Exception {
        // Saving the current version code keeps start-up off the guidance route, which the test
        // below takes when nothing is saved.
        AppPreferences.saveVersionCode(AppUtils.getVersionCode());
        StartUpActivity startUp = launch(StartUpActivity.class, new Intent()).get();
        View buttons = startUp.findViewById(R.id.button_container);
        // At 900 ms the buttons are still gone and at 1000 ms they show, so they appear after one
        // second.
        advance(900);
        assertEquals(View.GONE, buttons.getVisibility());
        advance(100);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.VISIBLE, startUp.findViewById(R.id.startup_logo_container).getVisibility());
        assertNull(nextStarted(startUp));

        startUp.findViewById(R.id.start_sign_in).performClick();
        // Sign-in is started for a result with request code 110, taken off both of the shadow's
        // queues so that the later nextStarted sees only sign-up.
        IntentForResult signIn = startedForResult(startUp);
        assertEquals(SignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(110, signIn.requestCode);
        startUp.findViewById(R.id.start_sign_up).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted(startUp).getComponent().getClassName());
        assertTrue(startUp.isFinishing());
    }

    @Test
    public void launchWithStoredAccountFetchesTheUncachedUserThenEntersHome() throws Exception {
        AppPreferences.saveVersionCode(AppUtils.getVersionCode());
        // Deleting the cached user row makes start-up load the user from the server; after Home
        // starts, the name is cached again.
        long id = signIn("启动家长", 1);
        Hzb.getDbHelper().delete(UserDao.getUserById(id));
        assertNull(UserDao.getUserById(id));

        StartUpActivity startUp = launch(StartUpActivity.class, new Intent()).get();
        awaitStarted(startUp, HomeActivity.class);
        assertEquals("启动家长", UserDao.getUserById(id).getName());
        assertTrue(startUp.isFinishing());
    }

    @Test
    public void newVersionShowsGuidanceWhoseSwipePastTheLastPageSavesTheVersion() throws Exception {
        ActivityController<StartUpActivity> startUp = launch(StartUpActivity.class, new Intent());
        // Nothing was saved as the version code, so after one second guidance is started for a
        // result with request code 112.
        advance(1000);
        IntentForResult forResult = startedForResult(startUp.get());
        assertEquals(GuidanceActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(112, forResult.requestCode);

        GuidanceActivity guide = launch(GuidanceActivity.class, forResult.intent).get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_pager_indicators);
        // Three pages with one dot each; the dot of the current page is disabled and the others
        // stay enabled.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(dots.getChildAt(1).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        // Settling on page 2 keeps guidance open; only the next swipe past it finishes guidance
        // and saves the app's version code.
        assertFalse("settling onto the last page does not close", guide.isFinishing());
        swipeLeft(pager);
        assertTrue(guide.isFinishing());
        assertEquals(AppUtils.getVersionCode(), AppPreferences.getSavedVersionCode());

        // Start-up then gets a canceled result for its guidance request, and after pause and
        // resume it shows its buttons.
        shadowOf(startUp.get()).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        startUp.pause().resume();
        assertEquals(View.VISIBLE, startUp.get().findViewById(R.id.button_container).getVisibility());
    }

    @Test
    public void guidanceDotsTurnPagesAndBackClosesWithoutSaving() throws Exception {
        // Guidance opened directly: a dot click jumps to its page, and back finishes it with the
        // saved version still 0.
        GuidanceActivity guide = launch(GuidanceActivity.class, new Intent()).get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_pager_indicators);
        dots.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(dots.getChildAt(2).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());
        dots.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
        assertEquals(0, AppPreferences.getSavedVersionCode());
    }

    @Test
    public void signInFromStartUpRoutesOnceAndStartUpOnlyFinishes() throws Exception {
        AppPreferences.saveVersionCode(AppUtils.getVersionCode());
        String mobile = newMobile();
        backend.createUser(mobile, "secret1", "一次家长", 1);
        StartUpActivity startUp = launch(StartUpActivity.class, new Intent()).get();
        advance(1000);
        startUp.findViewById(R.id.start_sign_in).performClick();
        IntentForResult forResult = startedForResult(startUp);

        // Sign-in is launched with start-up's request intent, and on success it both starts
        // StartToUse and sets RESULT_OK.
        SignInActivity signIn = launch(SignInActivity.class, forResult.intent).get();
        type(signIn, R.id.sign_in_name, mobile);
        type(signIn, R.id.sign_in_password, "secret1");
        signIn.findViewById(R.id.sign_in_button).performClick();
        awaitStarted(signIn, StartToUseActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());

        // Given that OK result, start-up only finishes and starts nothing, so the next screen
        // comes from sign-in alone.
        shadowOf(startUp).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertTrue(startUp.isFinishing());
        assertNull("start-up starts no second screen", nextStarted(startUp));
    }

    @Test
    public void aNewerVersionFoundAtStartUpIsOfferedOnHomeAndNoneNewerIsNot() throws Exception {
        AppPreferences.saveVersionCode(AppUtils.getVersionCode());
        signIn("升级家长", 1);
        // The backend offers a version one above the app's; the finally block puts the app's own
        // version back whatever the checks do, and the second enterHome runs after it.
        backend.setLatestVersion(AppUtils.getVersionCode() + 1, "9.9.0", "修正了已知问题");
        try {
            HomeActivity home = enterHome();
            advance(300);
            awaitDialog("修正了已知问题");
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新版本 9.9.0"));
            clickDialogOk();
            Intent download = nextStarted(home);
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // OK on the update dialog starts a view intent for the backend's download path built
            // from the version name 9.9.0.
            assertEquals("http://" + backend.hostPort() + "/download/hzbjz-9.9.0.apk", download.getDataString());
        } finally {
            backend.setLatestVersion(AppUtils.getVersionCode(), AppUtils.getVersionName(), "");
        }
        Dialog offered = ShadowDialog.getLatestDialog();
        // With no newer version, a second launch shows no new dialog, so the latest dialog is
        // still the one offered before.
        enterHome();
        advance(300);
        assertSame(offered, ShadowDialog.getLatestDialog());
    }

    /** Launches the app with a stored account, lets its update check end and resumes the Home it opens. */
    private static HomeActivity enterHome() throws Exception {
        StartUpActivity startUp = launch(StartUpActivity.class, new Intent()).get();
        Intent home = awaitStarted(startUp, HomeActivity.class);
        // Reads UpdateManager's private static updating flag by reflection (getBoolean with null
        // works for a static field) and waits for it to turn false, so the update check has ended
        // before Home is launched.
        Field updating = UpdateManager.class.getDeclaredField("updating");
        updating.setAccessible(true);
        waitUntil(() -> !updating.getBoolean(null));
        return launch(HomeActivity.class, home).get();
    }
}
