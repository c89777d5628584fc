/*
 * Reports a share post outcome: the optional callback gets true only for status code 200, and any
 * other code produces a short toast that includes the code.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.Toast;

import com.ralvevan.android.hzbjz.util.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SharePostCallbackListener implements SocializeListeners.SnsPostListener {

    final BaseActivity activity;
    final ShareManager.ShareCallback callback;

    SharePostCallbackListener(BaseActivity activity, ShareManager.ShareCallback callback) {
        super();

        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int stCode, SocializeEntity socializeEntity) {
        // A null callback is allowed and is skipped; the toast below still shows on failure.
        if (callback != null) {
            callback.onComplete(stCode == 200);
        }

        // Example: stCode 404 gives the callback false and a toast ending in 404; stCode 200 shows
        // nothing.
        if (stCode != 200) {
            activity.showToast("分享失败 : error code : " + stCode, Toast.LENGTH_SHORT);
        }
    }
}
