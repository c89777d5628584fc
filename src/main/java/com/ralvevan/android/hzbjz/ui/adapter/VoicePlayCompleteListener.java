/*
 * Passed to the shared player by VoiceViewHolder.startPlay; when playback ends, it resets the row
 * through stopPlay and then refreshes the play icon once more.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import com.ralvevan.android.hzbjz.util.AudioPlayer;

class VoicePlayCompleteListener implements AudioPlayer.CompletionCallback {
    final ChatMessageAdapter.VoiceViewHolder holder;

    VoicePlayCompleteListener(ChatMessageAdapter.VoiceViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onComplete(Object data) {
        holder.stopPlay();
        holder.updatePlayIcon();
    }
}
