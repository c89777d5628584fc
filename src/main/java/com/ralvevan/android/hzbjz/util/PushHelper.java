package com.ralvevan.android.hzbjz.util;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.ralvevan.android.hzbjz.Hzb;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

    public static final String ACTION_PUSH = Hzb.packageName + ".util.PushHelper.ACTION_PUSH";
    public static final String EXTRA_PUSH = Hzb.packageName + ".util.PushHelper.EXTRA_PUSH";

    public static class PushHandler {
        public static void handlePush(Context cxt, String pushMessage) {
            try {
                PushMessage msg = PushMessage.fromJSON(new JSONObject(pushMessage));
                Intent intent = new Intent(ACTION_PUSH);
                intent.putExtra(EXTRA_PUSH, msg);
                // Ordered broadcast: receivers run one at a time by priority and can abort it
                // before lower ones.
                cxt.sendOrderedBroadcast(intent, null);

                // Unread counts refresh only after a push parses. Malformed JSON skips both the
                // broadcast and the refresh.
                UnreadManager.getInstance().doUpdate();
            } catch (JSONException e) {
                com.lidroid.xutils.util.LogUtils.w("Parse push failed: " + pushMessage);
            }
        }
    }

    /**
     * Serializable so it can be carried as an Intent extra.
     */
    public static class PushMessage implements Serializable {

        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
        public static final int TYPE_FOUR = 4;
        public static final int TYPE_FIVE = 5;

        public int type, priority;
        public String content;
        public long timestamp;
        public double score;

        public static PushMessage fromJSON(JSONObject json) {
            PushMessage msg = new PushMessage();
            // Missing numeric fields fall back to the opt defaults: 0, or NaN for m.
            msg.type = json.optInt("t");
            msg.content = json.optString("pt");
            try {
                // The pt field holds Base64 text. Decoded bytes become content using the platform
                // default charset.
                msg.content = new String(Base64.decode(msg.content.getBytes("utf-8"), Base64.DEFAULT));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            msg.timestamp = json.optLong("o");
            msg.priority = json.optInt("r");
            msg.score = json.optDouble("m");
            return msg;
        }

        @Override
        public String toString() {
            // Only type, content and timestamp are printed. Priority and score are left out.
            return "{t:" + type + ",pt:" + content + ",o:" + timestamp + "}";
        }
    }
}
