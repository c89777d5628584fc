package com.ralvevan.android.hzbjz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ralvevan.android.hzbjz.ui.activity.GuidanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start (README): Robolectric hosts the app, Hzb comes from the manifest, the
 * backend stand-in runs on this machine (AppTestCase), and the manifest's launcher activity is
 * launched; each screen it shows is printed with its visible texts, top to bottom.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(Hzb.packageName);
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        print(launcher.get());
        runFor(1500);

        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        if (next != null && GuidanceActivity.class.getName().equals(next.getComponent().getClassName())) {
            launcher.pause();
            GuidanceActivity guidance = Robolectric.buildActivity(GuidanceActivity.class, next).setup().get();
            print(guidance);
            ViewPager pager = (ViewPager) guidance.findViewById(R.id.guide_pager);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                System.out.println("  [guide page " + (page + 1) + " of " + pager.getAdapter().getCount() + "]");
            }
            // A swipe past the last page: the pager is dragged and settles back, idle.
            guidance.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
            guidance.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            shadowOf(launcher.get()).receiveResult(next, Activity.RESULT_CANCELED, null);
            launcher.resume();
            runFor(800);
            print(launcher.get());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
