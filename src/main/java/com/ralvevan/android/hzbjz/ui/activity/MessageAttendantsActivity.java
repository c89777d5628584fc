/*
 * Lists the people who chose to attend a message's activity, with a summary count. The message is
 * read from the local database first so cached attendants show at once, and then a detail request
 * is sent for the same message. The request's callback holds this activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.MessageDetailRequest;
import com.ralvevan.android.hzbjz.ui.adapter.AttendantListAdapter;

import java.util.List;

/**
 * 查看需要参与的人的名单页面
 *
 */
public class MessageAttendantsActivity extends BaseActivity {

    private ListView attendsListView;
    private AttendantListAdapter adapter;
    private long messageId;
    Message message;

    private TextView summaryView;

    MessageDetailRequest loadTask;
    private AsyncCallbackTask.TaskCallback<Message> loadCallback = new MessageAttendantsLoadCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_attendants;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, and that value is then used as the id for the lookup.
        messageId = getIntent().getLongExtra("hzbjz.activity.extra.message-id", -1L);
        message = MessageDao.getEntityById(Message.class, messageId);

        attendsListView = (ListView) findViewById(R.id.attends_list);
        adapter = new AttendantListAdapter(this);
        attendsListView.setAdapter(adapter);
        summaryView = (TextView) findViewById(R.id.attends_summary);

        updateAttendants();
        loadAttendants();
    }

    /**
     * Refreshes both the adapter and the summary from message. Example: 12 attendants gives
     * 共12人决定参加本活动~, and the color span covers indices 1 to 3, which are just the digits after the
     * first character.
     */
    final void updateAttendants() {
        List<User> attendants = message.getAttendants();
        adapter.setItems(attendants);
        adapter.notifyDataSetChanged();
        String number = String.valueOf(attendants.size());
        String text = String.format("共%s人决定参加本活动~", number);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.appPrimary)),
                1, 1 + number.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        summaryView.setText(ss);
    }

    private void loadAttendants() {
        // Uses the id of the loaded message rather than the raw extra.
        loadTask = new MessageDetailRequest(message._id, loadCallback);
        loadTask.execute();
    }
}
