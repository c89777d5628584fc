/*
 * Lets the user pick people for a new chat and then opens or creates it. The embedded
 * PeopleSelectionFragment reports the chosen ids through onNewSelection. The activity resolves
 * those ids to users and shows them in a horizontal strip. Tapping a user in the strip removes
 * that user from both the fragment and the strip. When onDataReady runs, the ids in the strip
 * decide the outcome: one id opens a one-to-one ChatMessageActivity, two or more start a
 * ChatCreateRequest answered by ChatCreatedCallback, and none does nothing.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.ChatCreateRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.UserSelectAdapter;
import com.ralvevan.android.hzbjz.ui.fragment.PeopleSelectionFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChatNewActivity extends BaseActivity implements UserSelectAdapter.OnUserSelectedListener,
        PeopleSelectionFragment.SelectionListener {

    private RecyclerView selectedList;
    private UserSelectAdapter adapter;
    private PeopleSelectionFragment memberFragment;

    /**
     * Holds the last create request so that createChat can refuse to start a second one while this
     * one counts as running.
     */
    ChatCreateRequest createTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedList = (RecyclerView) findViewById(R.id.chat_member_selected_list);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedList.setLayoutManager(manager);
        adapter = new UserSelectAdapter(this);
        selectedList.setAdapter(adapter);

        // On re-creation the fragment manager has already restored the fragment, so looking it up
        // first keeps a second copy from being added to the container.
        memberFragment = (PeopleSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.chat_member_container);
        if (memberFragment == null) {
            // The long-array extra is handed unchanged to the fragment factory, so it arrives as
            // null when the intent lacks it.
            memberFragment = PeopleSelectionFragment.newMemberSelectionFragment(getIntent().getLongArrayExtra("hzbjz.activity.extra.user-id-list"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chat_member_container, memberFragment)
                    .commit();
        }
    }

    @Override
    protected void onDataReady() {
        Iterator<User> userIterator = adapter.getItemIterator();
        // A set drops repeated ids, so a strip holding the same user twice, such as ids [5, 5],
        // gives size 1 and opens a one-to-one chat instead of creating a group.
        Set<Long> selected = new HashSet<Long>(adapter.getItemCount());
        while (userIterator.hasNext()) {
            selected.add(userIterator.next()._id);
        }

        if (selected.size() != 0) {
            if (selected.size() == 1) {
                // A chat id of -1 goes with the single user id, so the message screen receives
                // only the user to talk to.
                openChat(-1, selected.iterator().next());
            } else {
                createChat(selected);
            }
        }
    }

    void openChat(long chatId, long userId) {
        // Finishing before the new screen starts means Back from the chat does not return to this
        // picker.
        finish();

        Intent i = new Intent(this, ChatMessageActivity.class);
        i.putExtra("hzbjz.activity.extra.chat-id", chatId);
        i.putExtra("hzbjz.activity.extra.user-id", userId);
        startActivity(i);
    }

    @Override
    public void onNewSelection(List<Long> selected) {
        // Ids that UserDao cannot resolve are dropped, so the strip can hold fewer users than the
        // fragment selected.
        List<User> userList = new ArrayList<User>(selected.size());
        for (Long aLong : selected) {
            User user = UserDao.getUserById(aLong);
            if (user != null) {
                userList.add(user);
            }
        }

        // The whole strip is replaced on each selection change, not merged with what was there.
        adapter.setItems(userList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onContactClick(User user) {

    }

    @Override
    public void onSelectedUserClicked(int position, User owner) {
        if (memberFragment != null) {
            // The fragment is told to deselect the id first and the strip row is removed second;
            // if the fragment is null, neither happens.
            memberFragment.updateSelection(owner._id);

            adapter.removeItem(owner);
            adapter.notifyItemRemoved(position);
        }
    }

    private boolean isCreateTaskRunning() {
        // A request counts as running from the moment it is assigned until it is cancelled.
        return createTask != null && !createTask.isCancelled();
    }

    private void createChat(Set<Long> users) {
        if (!isCreateTaskRunning()) {
            createTask = new ChatCreateRequest(users, createListener);
            createTask.execute();
        }
    }

    /**
     * Built once with this activity, so every create request reports to the same callback.
     */
    private ValueListener<Chat> createListener = new ChatCreatedCallback(this);
}
