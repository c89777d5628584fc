// Stand-in for the Umeng push SDK (com.umeng.message): no push service can be reached here, so
// enable() registers a random device id (kept in SharedPreferences) and deliverCustomMessage()
// hands a custom message to the handler as the push service would (tests use it).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler = new UmengMessageHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public String getRegistrationId() {
        return prefs.getString("id", null);
    }

    public void enable(final IUmengRegisterCallback callback) {
        String id = getRegistrationId();
        if (id == null) id = UUID.randomUUID().toString().replace("-", "").substring(0, 24) + "standin";
        prefs.edit().putString("id", id).apply();
        final String registered = id;
        if (callback != null) main.post(new Runnable() {
            @Override
            public void run() {
                callback.onRegistered(registered);
            }
        });
    }

    public void disable(final IUmengUnregisterCallback callback) {
        final String id = getRegistrationId();
        if (callback != null) main.post(new Runnable() {
            @Override
            public void run() {
                callback.onUnregistered(id);
            }
        });
    }

    public void onAppStart() {
    }

    /** Delivers a custom message to the handler on the main thread, as the push service would. */
    public static void deliverCustomMessage(final String custom) {
        final PushAgent agent = instance;
        if (agent == null) throw new IllegalStateException("PushAgent.getInstance was never called");
        final UMessage msg;
        try {
            msg = new UMessage(new JSONObject().put("custom", custom));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        agent.main.post(new Runnable() {
            @Override
            public void run() {
                agent.messageHandler.dealWithCustomMessage(agent.context, msg);
            }
        });
    }
}
