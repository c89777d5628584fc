/*
 * Shows a chat conversation as a list whose rows are system notices, text, voice or image
 * messages, each sent either by the current user or by someone else. getItemViewType maps each
 * message to one of seven view types from isSystem, isMine and mediaType. createHolder builds the
 * matching holder, which keeps that type so it can pick a mine or other layout. BaseViewHolder
 * inflates the row, binds the sender icon, time label and name, and then hands the content view to
 * its subclass. Voice rows share the AudioPlayer singleton and work with VoiceClickListener,
 * VoicePlayCallback and VoicePlayCompleteListener to download, play and stop audio, while image
 * rows size their view from the image's own dimensions.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.ChatMessage;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.request.AudioDownloadRequest;
import com.ralvevan.android.hzbjz.request.base.ProtocolListener;
import com.ralvevan.android.hzbjz.ui.Playable;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.ImageViewerActivity;
import com.ralvevan.android.hzbjz.util.AudioFiles;
import com.ralvevan.android.hzbjz.util.AudioPlayer;
import com.ralvevan.android.hzbjz.util.TimeFormatter;
import com.ralvevan.android.hzbjz.util.TimeLabelUtil;

import java.util.List;

public class ChatMessageAdapter extends ListItemAdapter<ChatMessage> {
    private static final int CHAT_MAX_WIDTH;
    private static final int CHAT_IMAGE_MAX_HEIGHT;
    private static final int CHAT_MIN_WIDTH;
    private static final int CHAT_MIN_HEIGHT;

    static {
        Resources res = Hzb.getContext().getResources();
        CHAT_MAX_WIDTH = res.getDimensionPixelSize(R.dimen.chat_message_max_width);
        CHAT_IMAGE_MAX_HEIGHT = res.getDimensionPixelSize(R.dimen.chat_message_image_max_height);
        CHAT_MIN_WIDTH = res.getDimensionPixelSize(R.dimen.chat_message_min_width);
        CHAT_MIN_HEIGHT = res.getDimensionPixelSize(R.dimen.chat_message_min_height);
    }

    /**
     * Returns the creation time in milliseconds of the first item, or -1 when the list is empty or
     * that item is null.
     */
    public long getOldestCreateAt() {
        if (getCount() > 0) {
            ChatMessage item = getItem(0);
            if (item != null) {
                return item.createAt.getTimeInMillis();
            }
        }
        return -1;
    }

    /**
     * Receives the result of a download started by VoiceViewHolder.downloadVoice. Success plays
     * the file; failure and cancellation pass false, which only clears the holder's pending
     * request so a later tap can retry.
     */
    private static final class VoicePlayCallback extends ProtocolListener<Void> {
        private VoiceViewHolder holder;

        public VoicePlayCallback(VoiceViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onSuccess(Void aVoid) {
            holder.startPlay(true);
        }

        @Override
        public void onFailure(int errorCode, ApiException error, String message) {
            holder.startPlay(false);
        }

        @Override
        public void onCancelled() {
            holder.startPlay(false);
        }
    }

    /**
     * Holders call this with the value they were built with, which createHolder takes from the
     * type constants, to choose the mine or other layout and play icon.
     */
    private static boolean isMineType(int type) {
        return type == TYPE_MINE_IMAGE
                || type == TYPE_MINE_TEXT
                || type == TYPE_MINE_VOICE;
    }

    private static boolean isOtherType(int type) {
        return type == TYPE_OTHER_IMAGE
                || type == TYPE_OTHER_TEXT
                || type == TYPE_OTHER_VOICE;
    }

    private static boolean isSystemType(int type) {
        return type == TYPE_SYSTEM;
    }

    /**
     * Template for every chat row. onCreateView inflates the subclass layout and caches the shared
     * icon, time and name views, and findContentView is called right after inflation, so
     * subclasses can cache more views there. onBindItem fills the shared parts and then calls
     * bindContent.
     */
    abstract class BaseViewHolder<ContentView> extends ItemHolder {
        // Enclosing adapter, for listeners declared outside this class.
        final ChatMessageAdapter outer = ChatMessageAdapter.this;
        private TextView timeView;
        private TextView nameView;
        private ImageView iconView;
        private ContentView contentView;

        protected BaseViewHolder(int position) {
            super(position);

        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(getLayoutId(), parent, false);
            iconView = (ImageView) view.findViewById(R.id.chat_message_item_icon);
            timeView = (TextView) view.findViewById(R.id.chat_message_item_time);
            nameView = (TextView) view.findViewById(R.id.tv_user_name);
            contentView = findContentView(view);
            return view;
        }

        protected abstract int getLayoutId();

        protected abstract ContentView findContentView(View view);

        protected abstract void bindContent(ContentView contentView, ChatMessage item);

        @Override
        public void onBindItem(@NonNull ChatMessage item) {
            // When the sender is not found in UserDao, the row gets the default icon and no profile
            // link.
            User user = UserDao.getUserById(item.userId);
            if (user != null) {
                // A thumbnail URL on the message takes precedence over the icon stored on the
                // user. The icon and name views are null-checked, so a layout may omit them.
                if (!TextUtils.isEmpty(item.thumbUrl) && iconView != null) {
                    Glide.with(getContextActivity())
                            .load(item.thumbUrl)
                            .into(iconView);
                } else if (user.icon != null && iconView != null) {
                    user.icon.displayThumbnail(getUserIconImageLoader(), iconView);
                }
            } else if (iconView != null) {
                iconView.setImageResource(R.drawable.ic_default_user_icon);
                iconView.setOnClickListener(null);
            }

            // Unlike the icon and name views, timeView is used without a null check, so every row
            // layout must contain chat_message_item_time.
            if (item.showCreateAt) {
                timeView.setText(TimeFormatter.timeForChat(item.createAt));
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }
            bindContent(contentView, item);

            if (!TextUtils.isEmpty(item.username) && nameView != null) {
                nameView.setText(item.username);
            }

            // A new listener is attached on every bind, so a reused row opens the profile of the
            // sender it now shows.
            if (user != null && iconView != null) {
                iconView.setOnClickListener(new ProfileClickListener(BaseViewHolder.this, user));
            }
        }
    }

    /**
     * Row for system notices; its layout does not depend on the sender, and its text comes from
     * getSystemString rather than the raw content.
     */
    private class SystemViewHolder extends BaseViewHolder<TextView> {
        protected SystemViewHolder(int position) {
            super(position);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.activity_chat_message_item_system;
        }

        @Override
        protected TextView findContentView(View view) {
            return findTextView(view);
        }

        protected TextView findTextView(View view) {
            return (TextView) view.findViewById(R.id.chat_message_item_text);
        }

        @Override
        protected void bindContent(TextView textView, ChatMessage item) {
            textView.setText(item.getSystemString());
        }
    }


    /**
     * Plain text row; the mine or other layout is chosen from the type passed to the constructor.
     */
    private class TextViewHolder extends BaseViewHolder<TextView> {
        protected TextViewHolder(int position) {
            super(position);
        }

        @Override
        protected int getLayoutId() {
            return isMineType(position) ? R.layout.activity_chat_message_item_mine_text : R.layout.activity_chat_message_item_him_text;
        }

        @Override
        protected TextView findContentView(View view) {
            return findTextView(view);
        }

        protected TextView findTextView(View view) {
            return (TextView) view.findViewById(R.id.chat_message_item_text);
        }

        @Override
        protected void bindContent(TextView textView, ChatMessage item) {
            textView.setText(item.content);
        }
    }


    /**
     * Voice row that is also the Playable handed to the shared player. isPlaying and filePath are
     * package-visible because VoiceClickListener reads them. message keeps the bound item so
     * downloadVoice knows what to fetch, and voiceTask is non-null only while this row's download
     * is running.
     */
    class VoiceViewHolder extends BaseViewHolder<TextView> implements Playable {
        boolean isPlaying;
        String filePath;
        private ImageView playIcon;
        private AudioPlayer player = AudioPlayer.getInstance();
        private ChatMessage message;
        private static final int VOICE_MAX_LENGTH = 120;
        private static final int VOICE_PADDING = 20;
        private AudioDownloadRequest voiceTask;

        protected VoiceViewHolder(int position) {
            super(position);
        }

        @Override
        protected int getLayoutId() {
            return isMineType(position) ? R.layout.activity_chat_message_item_mine_voice : R.layout.activity_chat_message_item_him_voice;
        }

        @Override
        protected TextView findContentView(View view) {
            return findVoiceView(view);
        }

        protected TextView findVoiceView(View view) {
            playIcon = (ImageView) view.findViewById(R.id.chat_play_voice);
            // The click listener is attached once, when the view is created, and holds the holder
            // rather than a message, so it acts on whichever message is bound at the time of the
            // tap.
            view.findViewById(R.id.voice_container).setOnClickListener(new VoiceClickListener(this));
            return (TextView) view.findViewById(R.id.chat_message_item_voice);
        }

        @Override
        protected void bindContent(TextView textView, ChatMessage item) {
            // The previous binding's download is cancelled, so it cannot play this message's file,
            // and dropping the reference lets the rebound row start its own download; playback
            // left from the previous binding is stopped.
            if (voiceTask != null) {
                voiceTask.cancel();
            }
            voiceTask = null;
            if (isPlaying) {
                player.stopPlaying();
            }
            message = item;
            // Local path derived from the message content; VoiceClickListener checks whether this
            // file exists to decide between playing at once and downloading.
            filePath = AudioFiles.getAudioFilePath(item.content);
            // Shows the length followed by two apostrophes; for example, a voiceLength of 8 prints
            // 8''.
            textView.setText(String.format("%d''", item.voiceLength));
            // Bubble width grows with the voice length, in dp
            int width = (int) ((item.voiceLength * 100 / 59 + 20) * getContextActivity().getResources().getDisplayMetrics().density);
            // Example: a voiceLength of 10 gives 10 * 100 / 59 = 16 by integer division, plus 20
            // makes 36 dp, which is 72 px at density 2.0; a 59-second clip gives 120 dp.
            textView.setWidth(width);
        }

        /**
         * Starts a download only when none is pending, so repeated taps while waiting do not start
         * parallel requests; it needs bindContent to have set message first.
         */
        final void downloadVoice() {
            if (voiceTask == null) {
                VoicePlayCallback callback = new VoicePlayCallback(this);
                voiceTask = new AudioDownloadRequest(message.content, callback);
                voiceTask.execute();
            }
        }

        /**
         * Clears voiceTask on every outcome, so the next tap can retry after a failed or cancelled
         * download. Only on success does it start the shared player, with this holder as the
         * Playable and a completion listener, and switch the icon to the playing animation.
         */
        public void startPlay(boolean isSucceed) {
            voiceTask = null;
            if (isSucceed) {
                player.startPlaying(filePath, new VoicePlayCompleteListener(this), this);
                isPlaying = true;
                updatePlayIcon();
            }
        }

        /**
         * Stops the shared player, marks this row idle and restores the static icon; both a second
         * tap and the end of playback lead here.
         */
        public void stopPlay() {
            player.stopPlaying();
            isPlaying = false;
            updatePlayIcon();
        }

        /**
         * While playing, the background is set to an animation resource and started, so
         * chat_my_voice_play and chat_his_voice_play must be frame animations for the
         * AnimationDrawable cast to succeed. When idle, a static icon chosen by the sender side is
         * shown.
         */
        final void updatePlayIcon() {
            if (isPlaying) {
                if (isMineType(position)) {
                    playIcon.setBackgroundResource(R.anim.chat_my_voice_play);
                    AnimationDrawable frameAnimation = (AnimationDrawable) playIcon.getBackground();
                    frameAnimation.start();
                } else {
                    playIcon.setBackgroundResource(R.anim.chat_his_voice_play);
                    AnimationDrawable frameAnimation = (AnimationDrawable) playIcon.getBackground();
                    frameAnimation.start();
                }
            } else if (isMineType(position)) {
                playIcon.setBackgroundResource(R.drawable.ic_voice_to_left);
            } else {
                playIcon.setBackgroundResource(R.drawable.ic_voice_to_right);
            }
        }

    }

    /**
     * Pixel width and height returned by computeImageSize, background padding included.
     */
    private static class ImageSize {
        private int width;
        private int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private class ImageViewHolder extends BaseViewHolder<ImageView> {
        protected ImageViewHolder(int position) {
            super(position);
        }

        @Override
        protected int getLayoutId() {
            return isMineType(position) ? R.layout.activity_chat_message_item_mine_image: R.layout.activity_chat_message_item_him_image;
        }

        @Override
        protected ImageView findContentView(View view) {
            return findImageView(view);
        }

        protected ImageView findImageView(View view) {
            return (ImageView) view.findViewById(R.id.chat_message_item_image);
        }

        /**
         * The content view must have a background drawable, because its padding is read without a
         * null check and added around the scaled image. The layout params are resized before the
         * image loader fills the view.
         */
        @Override
        protected void bindContent(ImageView imageView, ChatMessage item) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            Drawable background = imageView.getBackground();
            Rect rect = new Rect();
            background.getPadding(rect);
            ImageSize size = computeImageSize(item.image.width, item.image.height, rect);
            params.width = size.getWidth();
            params.height = size.getHeight();
            imageView.setLayoutParams(params);
            item.image.displayNormal(getImageLoader(), imageView);
        }


        // Scales the image down into the max bounds keeping its ratio, then enforces the min size;
        // the returned size includes the background padding.
        private ImageSize computeImageSize(int width, int height, Rect pad) {
            // The bounds are reduced by the padding so that the final size, once the padding is
            // added back, matches the dimension resources. Example with max 400 x 400, min 100 x
            // 100 and padding 10 on each side: maxW = maxH = 380 and minW = minH = 80. A 1000 x
            // 500 image takes the first branch: h = 500 * 380 / 1000 = 190 and w = 380, so the
            // result is 400 x 210.
            int maxW = CHAT_MAX_WIDTH - pad.left - pad.right;
            int maxH = CHAT_IMAGE_MAX_HEIGHT - pad.top - pad.bottom;
            int minW = CHAT_MIN_WIDTH - pad.left - pad.right;
            int minH = CHAT_MIN_HEIGHT - pad.top - pad.bottom;
            int w, h;
            if (width > maxW) {
                h = height * maxW / width;
                w = maxW;
                // If the image is still too tall after fitting the width, the height limit wins
                // and w is recomputed from the original ratio.
                if (h > maxH) {
                    h = maxH;
                    w = width * maxH / height;
                }
            } else if (height > maxH) {
                h = maxH;
                w = width * maxH / height;
                if (w > maxW) {
                    w = maxW;
                    h = height * maxW / width;
                }
            } else {
                w = width;
                h = height;
            }
            // Minimums are applied to each axis separately after scaling, so a very narrow image
            // loses its ratio. In the example above, 200 x 1000 becomes 76 x 380 through the
            // height branch, w is then raised to 80, and 100 x 400 is returned.
            if (w < minW) {
                w = minW;
            }
            if (h < minH) {
                h = minH;
            }
            return new ImageSize(w + pad.left + pad.right, h + pad.top + pad.bottom);
        }
    }

    @Override
    public void onDataChanged(List<ChatMessage> list, int positionStart, int itemCount) {
        // Hands the changed range of the list to TimeLabelUtil.
        TimeLabelUtil.onDataChanged(list, positionStart, itemCount);
    }

    public ChatMessageAdapter(BaseActivity activity) {
        super(activity);
    }

    /**
     * The seven types are numbered 0 to 6 with no gaps, and VIEW_TYPE_RESERVED, one past the last,
     * is reported as the type count. Android list adapters require every value from
     * getItemViewType to lie between 0 and count - 1, so adding a type means raising that
     * constant.
     */
    private static final int TYPE_SYSTEM = 0;
    private static final int TYPE_MINE_TEXT = 1;
    private static final int TYPE_OTHER_TEXT = 2;
    private static final int TYPE_MINE_VOICE = 3;
    private static final int TYPE_OTHER_VOICE = 4;
    private static final int TYPE_MINE_IMAGE = 5;
    private static final int TYPE_OTHER_IMAGE = 6;
    private static final int VIEW_TYPE_RESERVED = 7;


    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_RESERVED;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        ChatMessage item = getItem(position);
        // A null item is treated as a system row and never reaches the sender or media checks.
        if (item == null || item.isSystem()) {
            type = TYPE_SYSTEM;
        } else {
            boolean mine = item.isMine();
            // media type 2 is an image, 1 a voice message, anything else text
            if (item.mediaType == 2) {
                type = mine ? TYPE_MINE_IMAGE : TYPE_OTHER_IMAGE;
            } else if (item.mediaType == 1) {
                type = mine ? TYPE_MINE_VOICE : TYPE_OTHER_VOICE;
            } else {
                type = mine ? TYPE_MINE_TEXT : TYPE_OTHER_TEXT;
            }
        }
        return type;
    }

    @Override
    protected ItemHolder createHolder(int position) {
        ItemHolder holder;
        switch (position) {
            case TYPE_MINE_IMAGE:
            case TYPE_OTHER_IMAGE:
                holder = new ImageViewHolder(position);
                break;

            case TYPE_MINE_VOICE:
            case TYPE_OTHER_VOICE:
                holder = new VoiceViewHolder(position);
                break;

            case TYPE_MINE_TEXT:
            case TYPE_OTHER_TEXT:
                holder = new TextViewHolder(position);
                break;

            default:
            case TYPE_SYSTEM:
                holder = new SystemViewHolder(position);
                break;
        }
        return holder;
    }

    @Override
    protected boolean onItemClick(int position, ChatMessage data, int type, View view) {
        if (data.mediaType == 2) {
            Intent intent = new Intent(getContextActivity(), ImageViewerActivity.class);
            intent.putExtra("hzbjz.activity.extra.image-list", Image.buildImageStrings(data.image));
            intent.putExtra("hzbjz.activity.extra.position", 0);
            intent.putExtra("hzbjz.activity.extra.flag", false);
            getContextActivity().startActivity(intent);
        }
        return false;
    }
}
