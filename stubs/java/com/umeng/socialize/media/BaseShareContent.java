// Stand-in for the Umeng social SDK (com.umeng.socialize): what is shared to one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    private String title;
    private String shareContent;
    private String targetUrl;
    private UMImage shareMedia;

    public abstract SHARE_MEDIA getTargetPlatform();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMImage shareMedia) {
        this.shareMedia = shareMedia;
    }

    public String getTitle() {
        return title;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getShareMedia() {
        return shareMedia;
    }
}
