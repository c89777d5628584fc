/*
 * Listens for the result of a share post. It tells an optional callback whether the status code
 * was exactly 200, and shows a short toast with the code whenever the post fails.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.Toast;

import com.ralvevan.android.hzbjz.util.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareCallbackNotifier implements SocializeListeners.SnsPostListener {

    final BaseActivity activity;
    final ShareManager.ShareCallback callback;

    ShareCallbackNotifier(BaseActivity activity, ShareManager.ShareCallback callback) {
        super();

        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int stCode, SocializeEntity socializeEntity) {
        // The callback may be null, in which case only the toast path runs. When present, it is
        // told before any toast appears.
        if (callback != null) {
            callback.onComplete(stCode == 200);
        }

        // Example: stCode 500 makes the callback receive false and the toast display 500; with 200
        // there is no toast.
        if (stCode != 200) {
            activity.showToast("分享失败 : error code : " + stCode, Toast.LENGTH_SHORT);
        }
    }
}
