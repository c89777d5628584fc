/*
 * Reports whether a share post succeeded. Status code 200 counts as success for the optional
 * callback, and any other code triggers a short toast naming that code.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.Toast;

import com.ralvevan.android.hzbjz.util.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SharePostListener implements SocializeListeners.SnsPostListener {

    final BaseActivity activity;
    final ShareManager.ShareCallback callback;

    SharePostListener(BaseActivity activity, ShareManager.ShareCallback callback) {
        super();

        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int stCode, SocializeEntity socializeEntity) {
        // Skipped when no callback was supplied, so the listener also works for shares that only
        // need the failure toast.
        if (callback != null) {
            callback.onComplete(stCode == 200);
        }

        // Example: stCode 0 sends false to the callback and shows a toast ending in 0.
        if (stCode != 200) {
            activity.showToast("分享失败 : error code : " + stCode, Toast.LENGTH_SHORT);
        }
    }
}
