// Stand-in for the Umeng social SDK (com.umeng.socialize): QQ handler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QQ;
    }
}
