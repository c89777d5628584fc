/*
 * Overlay for voice recording that switches between a recording look and a cancel look, and
 * between an icon block and a numeric countdown. The child views are looked up once in the
 * constructor from view_record_voice_state. setState and setRemainIcons only change their images,
 * text and visibility.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

public class RecordVoiceStateView  extends RelativeLayout {

    private ImageView stateImage;
    private ImageView volumeImage;
    private TextView stateText;
    private TextView remainSeconds;
    private View iconContainer;

    public RecordVoiceStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = LayoutInflater.from(context).inflate(
                R.layout.view_record_voice_state, this, true);

        stateImage = (ImageView) root.findViewById(R.id.record_state_image);
        volumeImage = (ImageView) root.findViewById(R.id.record_state_volume);
        stateText = (TextView) root.findViewById(R.id.record_state_text);
        iconContainer = root.findViewById(R.id.record_icon_container);

        remainSeconds = (TextView) root.findViewById(R.id.remain_seconds);
    }

    public void setState(boolean cancel) {
        if (cancel) {
            stateImage.setImageResource(R.drawable.ic_voice_cancel);
            volumeImage.setVisibility(View.GONE);

            stateText.setBackgroundResource(R.drawable.chat_record_cancel_tv_bg);
            stateText.setText(getResources().getString(R.string.chat_message_voice_cancel_state));
        } else {
            stateImage.setImageResource(R.drawable.ic_voice_recording);
            volumeImage.setVisibility(View.VISIBLE);

            // Resource 0 clears the cancel background that the other branch sets.
            stateText.setBackgroundResource(0);
            stateText.setText(getResources().getString(R.string.chat_message_slide_up_to_cancel));

            // The background is set again on every call and cast to AnimationDrawable, so
            // chat_voice_record must be a frame animation. The newly set drawable is then started.
            volumeImage.setBackgroundResource(R.anim.chat_voice_record);
            AnimationDrawable animationDrawable = (AnimationDrawable) volumeImage.getBackground();
            animationDrawable.start();
        }
    }

    public void setRemainIcons(int second) {
        // At ten seconds or fewer the number replaces the icons. For example, 8 shows "8" and
        // hides the icons, while 11 hides the number and shows the icons.
        if (second <= 10) {
            remainSeconds.setText(String.valueOf(second));
            remainSeconds.setVisibility(View.VISIBLE);
            iconContainer.setVisibility(View.GONE);
        } else {
            remainSeconds.setVisibility(View.GONE);
            iconContainer.setVisibility(View.VISIBLE);
        }
    }
}
