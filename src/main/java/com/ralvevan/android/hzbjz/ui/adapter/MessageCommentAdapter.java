/*
 * Lists message comments through ListItemAdapter, and each row reads "name: text", with the
 * author's name as a tappable span that opens their profile. Tapping a row or its text opens an
 * action menu that offers delete when the comment allows it. The choice comes back through
 * CommentActionListener to deleteComment, which starts a DeleteCommentRequest2 and shows a loading
 * dialog. When the request ends, DeleteCommentCallback removes the row and clears deleteTask.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.DeleteCommentRequest2;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

public class MessageCommentAdapter extends ListItemAdapter<MessageComment> {
    DeleteCommentRequest2 deleteTask;
    private ResultListener<Long> deleteCallback = new DeleteCommentCallback(this);

    public MessageCommentAdapter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Returns createAt of the last entry in milliseconds, or -1 when the list is empty or that
     * entry is null.
     */
    public long getNewestCreateAt() {
        if (getCount() > 0) {
            MessageComment comment = getItem(getCount() - 1);
            if (comment != null) {
                return comment.createAt.getTimeInMillis();
            }
        }
        return -1;
    }

    @Override
    protected boolean onItemClick(int position, MessageComment item, int row, View v) {
        showActionMenu(item);
        return false;
    }

    private static final int DELETE_ACTION = 1;
    /**
     * Only comments whose canDelete is true get a menu. Its single entry uses DELETE_ACTION, the
     * id that CommentActionListener checks for.
     */
    void showActionMenu(MessageComment item) {
        if (item.canDelete()) {
            List<ListDialog.ListItem> items = new ArrayList<>();
            items.add(new ListDialog.ListItem(DELETE_ACTION, getContextActivity().getString(R.string.common_delete)));
            getContextActivity().showListDialog(items, new CommentActionListener(this, item));
        }
    }

    @Override
    protected ItemHolder createHolder(int position) {
        return new MessageCommentHolder(position);
    }

    class MessageCommentHolder extends ItemHolder {
        TextView textView;
        // the owning adapter, used by the span and click listeners
        final MessageCommentAdapter adapter = MessageCommentAdapter.this;

        protected MessageCommentHolder(int row) {
            super(row);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container) {
            View convertView = inflater.inflate(R.layout.activity_comment_message_list_item, container, false);
            textView = (TextView) convertView.findViewById(R.id.comment_item_content);
            return convertView;
        }

        @Override
        public void onBindItem(@NonNull MessageComment item) {
            // When the author is not found locally, the row shows only the comment text and has no
            // profile link.
            User user = UserDao.getUserById(item.userId);
            SpannableString string;
            if (user == null) {
                string = new SpannableString(item.text);
            } else {
                // For the name "Ann" and the text "hi" the row reads "Ann: hi", and the span
                // covers offsets 0 to 3, which is the name alone.
                string = new SpannableString(String.format("%s: %s", user.getDisplayName(), item.text));
                string.setSpan(new UserNameSpan(this, item), 0, user.getDisplayName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(string);

            // make the link clickable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            // clicking the text opens the same action menu as the item.
            textView.setOnClickListener(new CommentClickListener(this, item));
        }
    }

    /**
     * Starts the request before showing the loading dialog tied to it; DeleteCommentCallback
     * closes that dialog and clears deleteTask.
     */
    final void deleteComment(MessageComment comment) {
        deleteTask = new DeleteCommentRequest2(comment.messageId, comment._id, deleteCallback);
        deleteTask.execute();
        activity.showLoadingDialog(R.string.common_process_hint, deleteTask, false);
    }
}
