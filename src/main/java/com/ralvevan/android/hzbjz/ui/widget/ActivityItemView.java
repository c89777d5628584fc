/*
 * Binds one Activity record to a list row. setItem looks up the author through UserDao and the
 * linked message (MessageDao) or complaint (GroupDao), then fills the avatar, name, action text,
 * love marker, relative date and a preview. The ActivityAdapter passed in supplies two image
 * loaders, one for user icons and one for message images, and setItem calls them through it. Each
 * call first resets the avatar, name and preview, so a recycled row keeps nothing from the
 * previous item when a lookup returns null.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Activity;
import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.adapter.ActivityAdapter;
import com.ralvevan.android.hzbjz.util.TimeFormatter;

public class ActivityItemView extends LinearLayout {
    private Context context;

    private Activity activity;

    private ActivityAdapter listener;

    private ImageView userIconView;
    private TextView userNameView;
    private TextView activityTextView;
    private ImageView loveIconView;
    private TextView activityDateView;
    private TextView messageTextView;
    private ImageView messageImageView;

    /**
     * 活动条目
     * @param context 上下文
     * @param listener 事件接收器
     */
    public ActivityItemView(Context context, ActivityAdapter listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById lookups below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.view_activity_item, this, true);

        userIconView = (ImageView) findViewById(R.id.user_icon);
        userNameView = (TextView) findViewById(R.id.user_name);
        activityTextView = (TextView) findViewById(R.id.activity_text);
        activityDateView = (TextView) findViewById(R.id.activity_date);
        messageTextView = (TextView) findViewById(R.id.message_text);
        messageImageView = (ImageView) findViewById(R.id.message_image);
        loveIconView = (ImageView) findViewById(R.id.love_icon);
    }

    /**
     * 变更对象
     * @param item 对象
     */
    public void setItem(Activity item) {
        // The author views are reset first, so a missing user or icon does not leave the
        // previous item's avatar or name in place.
        this.activity = item;

        userIconView.setImageResource(R.drawable.ic_default_user_icon);
        userNameView.setText("");

        // 头像与用户名
        User user = UserDao.getUserById(activity.userId);

        if (user != null) {
            if (user.icon != null) {
                // The thumbnail goes through the adapter's user-icon loader; with a null icon the
                // default avatar set above stays.
                user.icon.displayThumbnail(listener.getUserIconImageLoader(), userIconView);
            }

            userNameView.setText(user.getName());
        }

        // 动作描述
        activityTextView.setText(activity.getDisplayText());

        boolean isLoveActivity = activity.isLoveActivity();

        // Love activities show the heart icon; any other activity sets it GONE so a recycled row
        // does not keep it visible.
        if (isLoveActivity) {
            loveIconView.setVisibility(VISIBLE);

        } else {
            loveIconView.setVisibility(GONE);
        }

        // 日期
        activityDateView.setText(TimeFormatter.timeForTrend(activity.createAt));

        // 关联的投诉或日志，日志展示缩略图，投诉不展示
        messageTextView.setVisibility(GONE);
        messageImageView.setVisibility(GONE);

        // Types 1 to 5 point at a Message and 10 or 11 at a Complaining, both by targetId; e.g.
        // type 3 with targetId 42 loads Message 42 and shows its first image, or its text if it
        // has no images.
        switch (activity.type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                Message message = MessageDao.getEntityById(Message.class, activity.targetId);

                if (message != null) {
                    if (message.images != null && message.images.size() > 0) {
                        messageTextView.setVisibility(GONE);
                        messageImageView.setVisibility(VISIBLE);
                        // Only the first image is shown, loaded with the adapter's general image
                        // loader rather than the user-icon one.
                        message.images.get(0).displayThumbnail(listener.getImageLoader(), messageImageView);

                    } else {
                        messageTextView.setVisibility(VISIBLE);
                        messageImageView.setVisibility(GONE);
                        messageTextView.setText(message.text);
                    }
                }

                break;
            }

            case 10:
            case 11: {
                // Complaints are fetched through GroupDao and shown only as text, never as an
                // image.
                Complaining complaining = GroupDao.getEntityById(Complaining.class, activity.targetId);

                if (complaining != null) {
                    messageTextView.setVisibility(VISIBLE);
                    messageImageView.setVisibility(GONE);
                    messageTextView.setText(complaining.text);
                }

                break;
            }
        }
    }
}
