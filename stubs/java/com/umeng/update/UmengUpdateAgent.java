// Stand-in for the Umeng update SDK (com.umeng.update): a check asks the update address, the
// manifest's meta-data UMENG_UPDATE_URL (a server on this machine: the backend stand-in), for the
// latest published version, off the main thread, and compares its code with the installed one:
// newer -> status 0 with an UpdateResponse, not newer -> 1, no answer -> 3 (time-out); the
// listener is called on the main thread. The update dialog shows the version and its notes on the
// screen in front, with a button that hands the download address to the system. The other
// settings are accepted and ignored.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONObject;

public class UmengUpdateAgent {
    private static final int STATUS_UPDATE = 0;
    private static final int STATUS_NO_UPDATE = 1;
    private static final int STATUS_TIME_OUT = 3;
    private static UmengUpdateListener updateListener;
    private static Application tracked;
    private static Activity front;

    public static void setAppkey(String appkey) {
    }

    public static void setChannel(String channel) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setRichNotification(boolean rich) {
    }

    public static void setUpdateUIStyle(int style) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    public static void forceUpdate(final Context context) {
        track((Application) context.getApplicationContext());
        final UmengUpdateListener listener = updateListener;
        if (listener == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                UpdateResponse response = null;
                try {
                    String address = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("UMENG_UPDATE_URL");
                    JSONObject latest = new JSONObject(new HttpUtils().sendSync(HttpMethod.GET, address, null).readString());
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (latest.optInt("versionCode") > installed) {
                        response = new UpdateResponse(latest.getString("versionName"), latest.optString("notes"),
                                latest.getString("url"));
                        status = STATUS_UPDATE;
                    } else {
                        status = STATUS_NO_UPDATE;
                    }
                } catch (Exception e) {
                    status = STATUS_TIME_OUT;
                }
                final int result = status;
                final UpdateResponse found = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpdateReturned(result, found);
                    }
                });
            }
        }, "UmengUpdate").start();
    }

    /** Shows the update on the given screen, or on the one in front when given the application. */
    public static void showUpdateDialog(Context context, final UpdateResponse response) {
        final Context screen = context instanceof Activity ? context : front;
        if (screen == null || response == null) return;
        new AlertDialog.Builder(screen)
                .setTitle("新版本 " + response.versionName)
                .setMessage(response.notes)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.downloadUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /** Keeps the resumed screen of the application, where the dialog shows. */
    private static synchronized void track(Application app) {
        if (app == tracked) return;
        tracked = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                front = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (front == activity) front = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
