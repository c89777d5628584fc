package com.ralvevan.android.hzbjz.util;

import android.media.MediaPlayer;

import com.lidroid.xutils.util.LogUtils;
import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.ui.Playable;

/**
 * Plays one audio file at a time; starting another stops the previous owner.
 */
public class AudioPlayer {

    public interface CompletionCallback {
        void onComplete(Object data);
    }

    private static AudioPlayer instance;
    private MediaPlayer player;
    private Playable owner;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void startPlaying(final String path, final CompletionCallback callback, Playable playable) {
        stopPlaying();
        owner = playable;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (player == mp && callback != null) {
                    callback.onComplete(path);
                }
            }
        });
        try {
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            LogUtils.e("play failed: " + path + " " + e);
            Hzb.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (player == mp && callback != null) {
                        callback.onComplete(path);
                    }
                }
            });
        }
    }

    public void stopPlaying() {
        Playable previous = owner;
        owner = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (previous != null) {
            previous.stopPlay();
        }
    }
}
