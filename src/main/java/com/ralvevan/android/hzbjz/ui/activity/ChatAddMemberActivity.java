/*
 * Lets the user pick chat members. A PeopleSelectionFragment, seeded with a user id array from the
 * intent, reports its whole selection through onNewSelection. That method looks up each id locally
 * and shows the users in a horizontal strip. Tapping a user in the strip tells the fragment to
 * update that id and removes the user from the strip. onDataReady returns the strip's ids as
 * strings in the result intent with RESULT_OK and closes the screen, or does nothing when the
 * strip is empty.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.adapter.UserSelectAdapter;
import com.ralvevan.android.hzbjz.ui.fragment.PeopleSelectionFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChatAddMemberActivity extends BaseActivity implements
        UserSelectAdapter.OnUserSelectedListener, PeopleSelectionFragment.SelectionListener {
    private PeopleSelectionFragment memberFragment;

    private RecyclerView selectedList;
    private UserSelectAdapter selectedAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_add_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedList = (RecyclerView)findViewById(R.id.chat_member_selected_list);
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        selectedAdapter = new UserSelectAdapter(this);
        selectedList.setAdapter(selectedAdapter);

        memberFragment = (PeopleSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.chat_member_container);
        // The fragment is created only when the container has none, so after recreation the
        // restored fragment is reused instead of a second one being added.
        if (memberFragment == null) {
            memberFragment = PeopleSelectionFragment.newMemberSelectionFragment(
                    getIntent().getLongArrayExtra("hzbjz.activity.extra.user-id-list"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chat_member_container, memberFragment)
                    .commit();
        }
    }

    @Override
    protected void onDataReady() {
        Iterator<User> userIterator = selectedAdapter.getItemIterator();
        // The set is sized from the adapter count; it only serves the empty check below, while
        // result keeps every id in adapter order.
        Set<Long> idSet = new HashSet<Long>(selectedAdapter.getItemCount());
        ArrayList<String> result = new ArrayList<String>();
        while (userIterator.hasNext()) {
            User user = userIterator.next();
            idSet.add(user._id);
            result.add(String.valueOf(user._id));
        }

        // With nothing selected, the screen stays open and no result is set.
        if (idSet.size() == 0) {
            return;
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra("hzbjz.activity.extra.result", result);
        setResult(RESULT_OK, intent);

        finish();
    }

    private void openChat(long chatId, long userId) {
        finish();
        Intent intent = new Intent(this, ChatMessageActivity.class);
        intent.putExtra("hzbjz.activity.extra.chat-id", chatId);
        intent.putExtra("hzbjz.activity.extra.user-id", userId);
        startActivity(intent);
    }

    @Override
    public void onNewSelection(List<Long> selectionList) {
        List<User> users = new ArrayList<User>(selectionList.size());
        // Ids with no local user are dropped, so the strip can show fewer users than the fragment
        // reported.
        for (Long userId : selectionList) {
            User user = UserDao.getUserById(userId);
            if (user != null) {
                users.add(user);
            }
        }
        selectedAdapter.setItems(users);
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContactClick(User user) {
    }

    @Override
    public void onSelectedUserClicked(int pos, User user) {
        // The fragment's selection and the strip are updated together so they stay in step.
        // notifyItemRemoved(pos) refreshes only that position, so pos must match the user's place
        // in the adapter.
        if (memberFragment != null) {
            memberFragment.updateSelection(user._id);
            selectedAdapter.removeItem(user);
            selectedAdapter.notifyItemRemoved(pos);
        }
    }

}
