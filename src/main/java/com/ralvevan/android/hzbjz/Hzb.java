/*
 * Holds process-wide state for the app. attachBaseContext records the application context.
 * onCreate then builds the Config from string resources, replaces the main-thread Handler and
 * starts push, statistics, Fresco and the Baidu map SDK. Static getters expose the context, the
 * Config and a DbHelper built on that context, so a caller that runs before onCreate sees the
 * context but a null Config. makeErrorToast sends its toast through the main-thread handler.
 */
package com.ralvevan.android.hzbjz;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralvevan.android.hzbjz.dao.DbHelper;
import com.ralvevan.android.hzbjz.service.init.PushManager;
import com.ralvevan.android.hzbjz.util.StatsManager;

/**
 * 应用程序入口: 全局context, 主线程handler, 配置及初始化.
 */
public class Hzb extends Application {

    public static final String packageName = "com.ralvevan.android.hzbjz";

    /**
     * 是否打开调试日志 (DEBUG is the same flag under its other name)
     */
    public static final boolean debug = true;
    /**
     * Alias of debug, so either name reads the same compile-time constant.
     */
    public static final boolean DEBUG = debug;

    /**
     * Created at class load so posts work before onCreate; onCreate replaces it with an equivalent
     * handler on the same main looper.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Context context;
    private static Config config;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set as early as possible: static initialisers of receivers and helpers read it.
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built before any library starts, so getConfig() returns non-null from here on.
        config = new Config(this);
        mainHandler = new Handler(Looper.getMainLooper());

        PushManager.init(this);
        StatsManager.getInstance().init();
        Fresco.initialize(this);
        SDKInitializer.initialize(this);
    }

    public static Context getContext() {
        return context;
    }

    public static Config getConfig() {
        return config;
    }

    public static DbHelper getDbHelper() {
        // Delegates to DbHelper.getInstance on every call, passing the stored application context.
        return DbHelper.getInstance(context);
    }

    /**
     * Shows a long toast; safe to call from any thread.
     */
    public static void makeErrorToast(final String message) {
        // Posting to the main looper lets worker threads show toasts; the toast appears only after
        // the current main-thread work finishes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 服务器地址等配置, 来自 res/values/config.xml.
     */
    public static class Config {
        private final String host;
        private final String resourceHost;
        private final String mobileWebHost;
        private final String wxAppId;
        private final String wxAppSecret;

        /**
         * Reads each value once from string resources; the fields are final, so different values
         * need a new Config.
         */
        Config(Context context) {
            host = context.getString(R.string.config_api_host);
            resourceHost = context.getString(R.string.config_resource_host);
            mobileWebHost = context.getString(R.string.config_mobile_web_host);
            wxAppId = context.getString(R.string.config_wx_app_id);
            wxAppSecret = context.getString(R.string.config_wx_app_secret);
        }

        /**
         * API host[:port] and root, without scheme, with a trailing slash.
         */
        public String getHost() {
            return host;
        }

        public String getResourceHost() {
            return resourceHost;
        }

        /**
         * Mobile web host[:port], without scheme or trailing slash.
         */
        public String getMobileWebHost() {
            return mobileWebHost;
        }

        public String getWXAppId() {
            return wxAppId;
        }

        public String getWXAppSecret() {
            return wxAppSecret;
        }
    }
}
