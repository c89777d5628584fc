/*
 * Lists Chat items as PublicChatItemView rows and opens a chat profile when a row is tapped. It
 * also stores the viewer's current location. Each item view is built with a reference to this
 * adapter, and the coordinates are exposed through public getters and isLocationSet.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.PublicChatProfileActivity;
import com.ralvevan.android.hzbjz.ui.widget.PublicChatItemView;

public class ChatListAdapter extends ListItemAdapter<Chat> {

    /**
     * 9999.0 is the "no location" marker that isLocationSet tests for. The getters return it
     * unchanged until setCurrentLocation is called.
     */
    private double latitude = 9999.0;
    private double longitude = 9999.0;

    public ChatListAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected boolean onItemClick(int position, Chat chat, int type, View convertView) {
        // Passes only the chat's _id, under the chat-id extra; the started activity gets nothing
        // else from this list.
        Intent intent = new Intent(activity, PublicChatProfileActivity.class);
        intent.putExtra("hzbjz.activity.extra.chat-id", chat._id);
        activity.startActivity(intent);
        return true;
    }

    private class ChatHolder extends ItemHolder {
        protected ChatHolder(int viewType) {
            super(viewType);
        }

        PublicChatItemView chatView;

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            // The holder keeps this view so onBindItem can reuse it when the row is rebound to
            // another chat.
            chatView = new PublicChatItemView(getContextActivity(), ChatListAdapter.this);
            return chatView;
        }

        @Override
        public void onBindItem(@NonNull Chat chat) {
            chatView.setItem(chat);
        }
    }

    @Override
    protected ItemHolder createHolder(int viewType) {
        return new ChatHolder(viewType);
    }

    public void setCurrentLocation(double latitude, double longitude) {
        // There is no range check, so passing 9999.0 for either value makes isLocationSet report
        // false again.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 9999.0 in either coordinate means no location, since it is outside any real latitude or
     * longitude. Both fields start at 9999.0, so this is false until a caller sets a location.
     */
    public boolean isLocationSet() {
        return (latitude != 9999.0) && (longitude != 9999.0);
    }
}
