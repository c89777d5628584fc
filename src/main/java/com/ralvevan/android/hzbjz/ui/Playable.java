package com.ralvevan.android.hzbjz.ui;

/**
 * Something that plays through AudioPlayer and is told when its playback is taken over.
 */
public interface Playable {
    void startPlay(boolean isSucceed);

    void stopPlay();
}
