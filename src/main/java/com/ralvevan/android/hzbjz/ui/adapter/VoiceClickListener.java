/*
 * One instance per voice row, attached when the row view is created. A tap stops playback if the
 * row is playing; otherwise it plays the local file if it already exists, or starts a download
 * that plays the file through VoicePlayCallback on success.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.view.View;

import java.io.File;

class VoiceClickListener implements View.OnClickListener {
    final ChatMessageAdapter.VoiceViewHolder holder;

    VoiceClickListener(ChatMessageAdapter.VoiceViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.isPlaying) {
            holder.stopPlay();
        } else {
            File file = new File(holder.filePath);
            if (file.exists()) {
                holder.startPlay(true);
            } else {
                holder.downloadVoice();
            }
        }
    }
}
