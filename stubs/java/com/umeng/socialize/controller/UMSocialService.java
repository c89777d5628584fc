// Stand-in for the Umeng social SDK (com.umeng.socialize): no share target can be reached here, so
// openShare shows a plain panel of the set platforms (those whose handler was added), and a share
// (chosen there or posted directly) reports onStart then onComplete(platform, 200, entity) to the
// given listener and the registered ones, as the SDK does after a successful share. The last
// service that shared is kept for tests (getLastShare).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    private static final int ST_CODE_SUCCESSED = 200;
    private static UMSocialService lastShare;

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private SnsPostListener openListener;
    private SHARE_MEDIA lastPlatform;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void registerListener(SnsPostListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void setShareMedia(BaseShareContent content) {
        contents.put(content.getTargetPlatform(), content);
    }

    public void openShare(Activity activity, boolean isDirectShare) {
        openShare(activity, (SnsPostListener) null);
    }

    public void openShare(final Activity activity, final SnsPostListener listener) {
        lastShare = this;
        openListener = listener;
        final List<SHARE_MEDIA> shown = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA p : config.getPlatforms()) if (UMSsoHandler.isAdded(p)) shown.add(p);
        String[] labels = new String[shown.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = shown.get(i).getLabel();
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postShare(activity, shown.get(which), listener);
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    public void postShare(Context context, final SHARE_MEDIA platform, SnsPostListener listener) {
        lastShare = this;
        lastPlatform = platform;
        final List<SnsPostListener> targets = new ArrayList<SnsPostListener>();
        if (listener != null) targets.add(listener);
        targets.addAll(listeners);
        for (SnsPostListener l : targets) l.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SnsPostListener l : targets) l.onComplete(platform, ST_CODE_SUCCESSED, entity);
            }
        });
    }

    /** The service that last opened a share panel or posted a share, or null. */
    public static UMSocialService getLastShare() {
        return lastShare;
    }

    /** What was set to be shared to the platform (title, content, target URL, image), or null. */
    public BaseShareContent getShareContent(SHARE_MEDIA platform) {
        return contents.get(platform);
    }

    /** The listener passed to the last openShare (null for openShare(Activity, boolean)). */
    public SnsPostListener getOpenListener() {
        return openListener;
    }

    /** The platform of the last posted share, or null. */
    public SHARE_MEDIA getLastPlatform() {
        return lastPlatform;
    }
}
