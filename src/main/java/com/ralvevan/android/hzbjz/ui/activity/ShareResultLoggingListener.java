/*
 * Reports a share post result through the activity's shareCallback field, with a toast naming the
 * status code on failure and a debug log when the share starts.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultLoggingListener implements SocializeListeners.SnsPostListener {

    final BaseActivity activity;

    ShareResultLoggingListener(BaseActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onStart() {
        // A debug log entry marks the start of the share; onStart does nothing else.
        LogUtils.d("startstart");
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int stCode, SocializeEntity socializeEntity) {
        if (stCode != 200) {
            activity.showToast("分享失败 : error code : " + stCode, Toast.LENGTH_SHORT);
        }

        // Read when the post completes, so the callback set on the activity at that moment is
        // notified; a null field is skipped.
        if (activity.shareCallback != null) {
            activity.shareCallback.onComplete(stCode == 200);
        }
    }
}
