/*
 * Builds each test's application for Robolectric, with its order of steps fixed. First it points
 * the app's static singletons, DAO helpers, contexts and push flags at fresh values or null, so
 * nothing left from the previous application reaches Hzb.onCreate. Then it starts the native
 * loader in test mode and runs the normal startup. Last, it empties the shared preferences that
 * AppPreferences still holds, since that field cannot be replaced.
 */
package com.ralvevan.android.hzbjz;

import android.content.SharedPreferences;

import android.support.v4.app.NotificationManagerCompat;

import com.facebook.soloader.SoLoader;
import com.ralvevan.android.hzbjz.dao.DbHelper;
import com.ralvevan.android.hzbjz.dao.EntityDao;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.receivers.DefaultPushReceiver;
import com.ralvevan.android.hzbjz.service.init.PushManager;
import com.ralvevan.android.hzbjz.service.init.UpdateManager;
import com.ralvevan.android.hzbjz.ui.activity.ManagerStudents;
import com.ralvevan.android.hzbjz.util.AppPreferences;
import com.ralvevan.android.hzbjz.util.AudioPlayer;
import com.ralvevan.android.hzbjz.util.BaiduLocationHelper;
import com.ralvevan.android.hzbjz.util.PreferenceUtil;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;

/**
 * Robolectric takes this in place of Hzb (Test + the manifest's application name). Each test gets
 * a new application but keeps the app's static fields, so those that hold the previous
 * application's context or database are made fresh first; Fresco's native loader runs in test
 * mode.
 */
public class TestHzb extends Hzb {

    @Override
    public void onCreate() {
        try {
            // Cleared ahead of the two getDbHelper() calls below, which give the DAOs the helper
            // they will use.
            setStatic(DbHelper.class, "instance", null);
            setStatic(HelperDao.class, "dbHelper", getDbHelper());
            setStatic(EntityDao.class, "dbHelper", getDbHelper());
            setStatic(PreferenceUtil.class, "appContext", this);
            setStatic(UpdateManager.class, "context", this);
            // A true value left by an earlier test would mark an update as still running in this
            // one.
            setStatic(UpdateManager.class, "updating", false);
            setStatic(ApiException.class, "resources", getResources());
            setStatic(UnreadManager.class, "instance", null);
            setStatic(PushAgent.class, "instance", null);
            setStatic(PushManager.class, "pushAgent", null);
            setStatic(PushManager.class, "enabled", false);
            // Rebuilt from this application, so notifications are posted through the current
            // context.
            setStatic(DefaultPushReceiver.class, "notificationManager", NotificationManagerCompat.from(this));
            setStatic(BaiduLocationHelper.class, "instance", null);
            setStatic(AudioPlayer.class, "instance", null);
            setStatic(ManagerStudents.class, "instance", null);
        } catch (ReflectiveOperationException e) {
            // A field that was renamed or removed makes application creation fail here, rather
            // than letting a test run with stale state.
            throw new IllegalStateException(e);
        }
        // Must come before super.onCreate(), where the app's startup runs.
        SoLoader.setInTestMode();
        super.onCreate();
        // AppPreferences keeps the first application's preferences (static final): empty them.
        try {
            // The field is private, so it is reached by reflection; get(null) below reads it
            // because it is static.
            Field prefs = AppPreferences.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            ((SharedPreferences) prefs.get(null)).edit().clear().commit();
        } catch (ReflectiveOperationException e) {
            // Turns a failed lookup into an immediate failure, as in the reset block above.
            throw new IllegalStateException(e);
        }
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones.
     * set(null, ...) writes the static value and unboxes a Boolean into a boolean field. Java
     * refuses this for static final fields even after setAccessible, which is why prefs is cleared
     * rather than replaced.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
