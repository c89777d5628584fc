/*
 * Shows the profile of one chat, read from local storage by the id in the intent, and lets the
 * user apply to join it. onCreate loads the Chat, hides or wires the join button from
 * chat.canIJoin, and finds the views. It then calls bindChat, which fills the text views and the
 * member grid. bindMembers resizes the grid to hold every row before it notifies the adapter.
 * requestJoin starts at most one live apply request at a time, and its result goes to
 * joinCallback.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.ChatActionRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.MemberListAdapter2;

import java.util.ArrayList;
import java.util.List;

public class PublicChatProfileActivity extends BaseActivity {
    private long chatId;
    private Chat chat;
    View joinButton;
    private TextView chatNoView;
    private TextView chatNameView;
    private TextView chatLocationView;
    private TextView chatDescView;
    private GridView membersGrid;
    private MemberListAdapter2 memberAdapter;
    /**
     * Holds the last apply request; while it is non-null and not cancelled, requestJoin does
     * nothing.
     */
    ChatActionRequest joinRequest;
    /**
     * Built once per activity and handed to every apply request that requestJoin creates.
     */
    private ValueListener<Chat> joinCallback = new ChatApplyCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_chat_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the extra is missing. If the lookup then yields null, the join
        // button is hidden and bindChat fills no views.
        chatId = getIntent().getLongExtra("hzbjz.activity.extra.chat-id", -1L);
        chat = HelperDao.getEntityById(Chat.class, chatId);
        joinButton = findViewById(R.id.apply_join_chat);
        // A missing chat and a chat that canIJoin rejects are treated alike: the button is removed
        // from the layout and gets no listener.
        if (chat == null || !chat.canIJoin()) {
            joinButton.setVisibility(View.GONE);
        } else {
            joinButton.setOnClickListener(new ProfileActionClickListener(this));
        }
        chatNoView = (TextView) findViewById(R.id.chat_no);
        chatNameView = (TextView) findViewById(R.id.chat_name);
        chatLocationView = (TextView) findViewById(R.id.chat_location);
        chatDescView = (TextView) findViewById(R.id.chat_desc);
        membersGrid = (GridView) findViewById(R.id.members);
        // The adapter must exist before bindChat runs, because bindMembers fills it and reads its
        // count.
        membersGrid.setAdapter(memberAdapter = new MemberListAdapter2(this));
        bindChat();
    }

    /**
     * Sizes the grid to fit all rows, with margin as both the gap between items and the padding.
     * Columns are (width - margin) / (itemWidth + margin), truncated. For example, width 1080,
     * margin 10 and itemWidth 200 give 1070 / 210 = 5 columns. Then 12 items give (12 + 4) / 5 = 3
     * rows, and the height is 3 * itemHeight + 20 + 20.
     */
    private void resizeMembersGrid(int itemCount) {
        float itemWidth = getResources().getDimension(R.dimen.chat_member_item_width);
        float itemHeight = getResources().getDimension(R.dimen.chat_member_item_height);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float margin = getResources().getDimension(R.dimen.common_v_gap);
        int colCount = (int) ((displayMetrics.widthPixels + margin - 2 * margin) / (itemWidth + margin));
        int rowCount = (itemCount + colCount - 1) / colCount;
        // The cast requires the grid's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) membersGrid.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (int) (itemHeight * rowCount + 2 * margin + (rowCount - 1) * margin);
        membersGrid.setLayoutParams(params);
    }

    /**
     * Does nothing when chat is null. The number shown is the chat's local _id.
     */
    private void bindChat() {
        if (chat != null) {
            chatNoView.setText(String.valueOf(chat._id));
            chatNameView.setText(chat.getName());
            chatLocationView.setText(chat.locationName);
            chatDescView.setText(chat.description);
            bindMembers();
        }
    }

    /**
     * A null member list binds an empty grid, which resizeMembersGrid sizes as zero rows.
     */
    private void bindMembers() {
        List<MemberListAdapter2.MemberItem> items = new ArrayList<MemberListAdapter2.MemberItem>();
        if (chat.members != null) {
            for (long userId : chat.members) {
                // For chats of type 1, the current account is left out of the grid. Other types
                // list every member id.
                if (chat.type == 1 && userId == AccountManager.getCurrentAccountId()) {
                    continue;
                } else {
                    User user = UserDao.getUserById(userId);
                    items.add(new MemberListAdapter2.MemberItem(MemberListAdapter2.MemberType.ITEM_TYPE_USER, user));
                }
            }
        }
        // The adapter gets its items before resizeMembersGrid, because the resize reads getCount.
        // notifyDataSetChanged then redraws the grid at its new size.
        memberAdapter.setItems(items);
        resizeMembersGrid(memberAdapter.getCount());
        memberAdapter.notifyDataSetChanged();
    }


    /**
     * A cancelled request counts as finished, so a new join may start.
     */
    private boolean isJoinRequestRunning() {
        return joinRequest != null && !joinRequest.isCancelled();
    }

    /**
     * Skipped while a request is live. Otherwise it creates an apply request for chatId, executes
     * it and shows a loading dialog bound to it.
     */
    final void requestJoin() {
        if (!isJoinRequestRunning()) {
            joinRequest = ChatActionRequest.createApplyRequest(chatId, joinCallback);
            joinRequest.execute();
            showLoadingDialog(R.string.chat_join_loading, joinRequest, false);
        }
    }
}
