/*
 * Opens the in-app browser on a page built from a push message. The host comes from the app
 * config, the ciphered and URL-encoded message timestamp becomes the uid parameter, and the
 * message score becomes cash.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.ralvevan.android.hzbjz.util.PushHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class BrowserRedPacketTask implements Runnable {

    final BaseActivity activity;
    final PushHelper.PushMessage info;

    BrowserRedPacketTask(BaseActivity activity, PushHelper.PushMessage info) {
        super();

        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("hzbjz.activity.extra.flag", true);
        try {
            // The timestamp is ciphered first and then URL-encoded, so the cipher output can
            // travel in the query string. Every Java platform must support UTF-8, so the catch
            // exists only to satisfy the checked exception.
            intent.putExtra("hzbjz.activity.extra.url", String.format("http://%s/m/show/red/packet?uid=%s&&cash=%s",
                    Hzb.getConfig().getMobileWebHost(), URLEncoder.encode(CommonUtil.cipherParam(String.valueOf(info.timestamp)), "utf-8"), String.valueOf(info.score)));
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        activity.startActivity(intent);
    }
}
