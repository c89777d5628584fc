/*
 * Reports a share post result through the activity's own shareCallback field instead of one passed
 * in. The failure toast with the status code comes first, then the callback is told true only for
 * code 200.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {

    final BaseActivity activity;

    ShareResultListener(BaseActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int stCode, SocializeEntity socializeEntity) {
        if (stCode != 200) {
            activity.showToast("分享失败 : error code : " + stCode, Toast.LENGTH_SHORT);
        }

        // shareCallback is read at completion time, so the callback the activity holds at that
        // moment is the one notified; null skips it.
        if (activity.shareCallback != null) {
            activity.shareCallback.onComplete(stCode == 200);
        }
    }
}
