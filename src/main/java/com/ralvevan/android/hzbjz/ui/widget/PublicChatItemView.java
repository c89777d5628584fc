/*
 * Binds one public chat to a row that shows its icon, name, member count, location, description
 * and, when both positions are known, its distance from the adapter's position. The adapter
 * supplies the image loader as well as the reference latitude and longitude.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.ui.adapter.ChatListAdapter;
import com.ralvevan.android.hzbjz.util.CommonUtil;

/**
 * Public chat item view
 *
 */
public class PublicChatItemView extends LinearLayout {

    private Context context;
    private ChatListAdapter host;

    private ImageView chatIconView;
    private TextView chatNameView;
    private TextView memberCountView;
    private TextView locationView;
    private TextView distanceView;
    private TextView descriptionView;

    public PublicChatItemView(Context context, ChatListAdapter host) {
        super(context);
        this.context = context;
        this.host = host;

        LayoutInflater.from(context).inflate(R.layout.view_public_chat_item, this, true);
        chatIconView = (ImageView) findViewById(R.id.chat_icon);
        chatNameView = (TextView) findViewById(R.id.chat_name);
        memberCountView = (TextView) findViewById(R.id.num_members);
        locationView = (TextView) findViewById(R.id.location_name);
        distanceView = (TextView) findViewById(R.id.chat_distance);
        descriptionView = (TextView) findViewById(R.id.chat_desc);
    }

    public void setItem(Chat chat) {
        // A null icon, name or description leaves that view's content unchanged, while the count,
        // location and distance views are set on every call.
        if (chat.getChatIcon() != null) {
            chat.getChatIcon().displayThumbnail(host.getImageLoader(), chatIconView);
        }
        if (chat.getName() != null) {
            chatNameView.setText(chat.getName());
        }
        int count = chat.members.size();
        // Formats the count with a suffix: a chat with 12 members shows "12人". members must be
        // non-null here.
        memberCountView.setText(String.format("%d人", count));
        if (chat.locationName != null) {
            locationView.setText(chat.locationName);
        } else {
            // Uses fixed fallback text when the chat has no location name.
            locationView.setText("未知");
        }
        if (chat.description != null) {
            descriptionView.setText(chat.description);
        }
        // Distance appears only when the adapter has a location and the chat has coordinates;
        // otherwise the view is GONE and takes no space. getDistance receives the adapter's
        // latitude and longitude, and CommonUtil.formatDistance turns the result into text.
        if (host.isLocationSet() && chat.hasLocationPos()) {
            distanceView.setVisibility(VISIBLE);
            distanceView.setText(CommonUtil.formatDistance(chat.getDistance(
                    host.getLatitude(), host.getLongitude())));
        } else {
            distanceView.setVisibility(GONE);
        }
    }
}
