// Stand-in for the Umeng social SDK (com.umeng.socialize): a platform handler; once added to the
// SDK its platform may appear in the share panel.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public abstract class UMSsoHandler {
    private static final Set<SHARE_MEDIA> ADDED = EnumSet.noneOf(SHARE_MEDIA.class);

    protected abstract SHARE_MEDIA getPlatform();

    public void addToSocialSDK() {
        synchronized (ADDED) {
            ADDED.add(getPlatform());
        }
    }

    public static boolean isAdded(SHARE_MEDIA platform) {
        synchronized (ADDED) {
            return ADDED.contains(platform);
        }
    }
}
