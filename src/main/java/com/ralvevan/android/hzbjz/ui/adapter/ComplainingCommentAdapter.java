/*
 * Shows the comments on one complaint, each as text after a colored label, and lets the user
 * delete a comment whose canDelete is true. A tap opens a list dialog with a single delete entry.
 * Choosing it reaches deleteComment through CommentDeleteListener, which runs a
 * DeleteCommentRequest and shows a loading dialog. CommentRemoveCallback then updates the list and
 * clears deleteTask, a field it shares with this adapter.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.ComplainingComment;
import com.ralvevan.android.hzbjz.request.DeleteCommentRequest;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

public class ComplainingCommentAdapter extends ListItemAdapter<ComplainingComment> {

    /**
     * Id of the single delete entry in the dialog; CommentDeleteListener compares the chosen id
     * with 1, so the two must stay equal.
     */
    private static final int TYPE_COMMENT = 1;

    public ComplainingCommentAdapter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Returns the creation time in milliseconds of the last item, or -1 when the list is empty or
     * that item is null.
     */
    public long getNewestCreateAt() {
        if (getCount() > 0) {
            ComplainingComment item = getItem(getCount() - 1);
            if (item != null) {
                return item.createAt.getTimeInMillis();
            }
        }
        return -1;
    }

    @Override
    protected ItemHolder createHolder(int position) {
        return new CommentViewHolder(position);
    }

    @Override
    protected boolean onItemClick(int position, ComplainingComment data, int type, View view) {
        // Comments that cannot be deleted get no dialog; the method returns false in both cases.
        if (data.canDelete()) {
            List<ListDialog.ListItem> items = new ArrayList<>();
            items.add(new ListDialog.ListItem(TYPE_COMMENT,
                    getContextActivity().getString(R.string.common_delete)));
            getContextActivity().showListDialog(items, new CommentDeleteListener(this, data));
        }

        return false;
    }

    private class CommentViewHolder extends ItemHolder {
        TextView contentView;

        protected CommentViewHolder(int position) {
            super(position);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.activity_comment_message_list_item, parent, false);
            contentView = (TextView) view.findViewById(R.id.comment_item_content);
            return view;
        }

        @Override
        public void onBindItem(@NonNull ComplainingComment item) {
            SpannableString spannableString = new SpannableString(String.format("某老师: %s", item.text));
            // The span covers characters 0 to 3, exactly the three-character label before the
            // colon, so changing the label text means changing the end index as well.
            spannableString.setSpan(new ForegroundColorSpan(contentView.getResources().getColor(R.color.appSecondaryTextClickable)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.setText(spannableString);
        }
    }

    /**
     * One callback instance serves every deletion this adapter starts.
     */
    private ResultListener<ComplainingComment> deleteCallback = new CommentRemoveCallback(this);

    DeleteCommentRequest deleteTask;

    /**
     * The request is executed first, and the loading dialog then receives that request object
     * along with the hint text.
     */
    void deleteComment(ComplainingComment comment) {
        deleteTask = new DeleteCommentRequest(comment.complainingId, comment._id, deleteCallback);
        deleteTask.execute();
        activity.showLoadingDialog(R.string.common_process_hint, deleteTask, false);
    }
}
