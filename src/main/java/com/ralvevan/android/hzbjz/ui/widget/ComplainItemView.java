/*
 * Binds one complaint to a card and handles its love and share buttons. setComplainItem stores the
 * item and redraws every field from it. Each love outcome ends by calling it again, so the card
 * returns to the state held in the complaint. The loveTask field blocks a second love request
 * until the callback clears it. Share passes the complaint and the host activity to ShareManager.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.ComplainingLoveRequest;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.util.ShareManager;
import com.ralvevan.android.hzbjz.util.TimeFormatter;

/**
 * Card of one complaint: anonymous author, text, time, comment count, love toggle and share.
 * The compact card (detail header) shows the whole text; list rows cut it after a few lines.
 */
public class ComplainItemView extends LinearLayout implements View.OnClickListener {
    /**
     * Applied in the constructor only when compact is false, together with end ellipsizing.
     */
    private static final int LIST_MAX_LINES = 6;

    private final BaseActivity dialogHost;
    private final TextView textView;
    private final TextView timeView;
    private final TextView commentCountView;
    private final TextView loveCountView;
    private final ImageView loveIcon;
    private Complaining complaining;
    private ComplainingLoveRequest loveTask;

    public ComplainItemView(Context context, BaseActivity dialogHost) {
        this(context, dialogHost, false);
    }

    public ComplainItemView(Context context, BaseActivity dialogHost, boolean compact) {
        super(context);
        this.dialogHost = dialogHost;
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_complain_item, this);
        textView = (TextView) findViewById(R.id.complain_item_text);
        timeView = (TextView) findViewById(R.id.complain_item_time);
        commentCountView = (TextView) findViewById(R.id.complain_item_comment_count);
        loveCountView = (TextView) findViewById(R.id.complain_item_love_count);
        loveIcon = (ImageView) findViewById(R.id.complain_item_love_icon);
        findViewById(R.id.complain_item_love).setOnClickListener(this);
        findViewById(R.id.complain_item_share).setOnClickListener(this);
        if (!compact) {
            textView.setMaxLines(LIST_MAX_LINES);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setComplainItem(Complaining item) {
        complaining = item;
        textView.setText(item.text);
        timeView.setText(TimeFormatter.timeForTrend(item.createAt));
        commentCountView.setText(String.valueOf(item.commentCount));
        // The love count is the size of the loves list, not a separate counter field.
        loveCountView.setText(String.valueOf(item.loves.size()));
        loveIcon.setImageResource(item.isLoved() ? R.drawable.ic_loved : R.drawable.ic_love);
    }

    @Override
    public void onClick(View v) {
        // Clicks before any item is bound are ignored, since both actions need the complaint.
        if (complaining == null) {
            return;
        }
        if (v.getId() == R.id.complain_item_share) {
            ShareManager.shareComplaining(dialogHost, complaining);
        } else if (loveTask == null) {
            // The icon flips at once; the reply (or a failure) redraws from the complaint.
            boolean loved = complaining.isLoved();
            loveIcon.setImageResource(loved ? R.drawable.ic_love : R.drawable.ic_loved);
            // The flag sent is the loved state before the tap.
            loveTask = new ComplainingLoveRequest(complaining._id, loved, new LoveCallback());
            loveTask.execute();
        }
    }

    private class LoveCallback extends AsyncCallbackTask.TaskCallback<Complaining> {
        @Override
        public void onSuccess(Complaining result) {
            loveTask = null;
            // The love string is copied only when the reply has the same complaint id. If the row
            // was rebound meanwhile, the redraw below shows the new item unchanged.
            if (complaining._id == result._id) {
                complaining.setLoveString(result.getLoveString());
            }
            setComplainItem(complaining);
        }

        @Override
        public void onFailure(int statusCode, ApiException e, String msg) {
            // Clearing loveTask first lets the user tap again after any outcome.
            loveTask = null;
            dialogHost.handleException(statusCode, e);
            // Redrawing undoes the early icon swap, because the complaint itself was never
            // changed.
            setComplainItem(complaining);
        }

        @Override
        public void onCancelled() {
            loveTask = null;
            setComplainItem(complaining);
        }
    }
}
