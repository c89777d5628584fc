/*
 * Starts the activity the manifest names as the launcher, exactly as the system would, and checks
 * that on a first launch it moves on to the guidance screen.
 */
package com.ralvevan.android.hzbjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ralvevan.android.hzbjz.ui.activity.GuidanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestCase {

    @Test
    public void launcherFromManifestStartsAndShowsGuidanceOnFirstLaunch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(Hzb.packageName);
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Lets delayed posts from the launcher come due on both clocks before the next started
        // activity is read.
        runFor(1200);
        Intent next = nextStarted(activity);
        assertEquals(GuidanceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Hzb.getContext() instanceof Hzb);
    }
}
