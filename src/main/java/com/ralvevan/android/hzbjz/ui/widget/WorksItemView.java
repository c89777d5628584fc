/*
 * Binds one works item to a list row and handles taps on its image, love count and share button.
 * setItem looks the author up in UserDao by userId and falls back to an empty name and the default
 * icon when no user is found. Images load through the adapter's loaders. A love tap starts one
 * request at a time. Its callback writes the server's love list onto the works it was made for and
 * has the adapter redraw, instead of redrawing this row directly.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.entity.Works;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.request.SetWorksLoveRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.ImageViewerActivity;
import com.ralvevan.android.hzbjz.ui.adapter.WorksAdapter;
import com.ralvevan.android.hzbjz.util.ShareManager;
import com.ralvevan.android.hzbjz.util.TimeFormatter;

/**
 * One works row: author and time, the works image (tap opens the viewer), love toggle with its
 * count, and share.
 */
public class WorksItemView extends LinearLayout implements View.OnClickListener {
    private final BaseActivity activity;
    private final WorksAdapter adapter;
    private final ImageView iconView, imageView;
    private final TextView nameView, timeView, loveView;
    private Works works;
    /**
     * Null when no love request is running; a tap on love is ignored while it is set.
     */
    SetWorksLoveRequest loveTask;

    public WorksItemView(Context context, BaseActivity activity, WorksAdapter adapter) {
        super(context);
        this.activity = activity;
        this.adapter = adapter;
        LayoutInflater.from(context).inflate(R.layout.view_works_item, this, true);
        iconView = (ImageView) findViewById(R.id.user_icon);
        nameView = (TextView) findViewById(R.id.user_name);
        timeView = (TextView) findViewById(R.id.works_time);
        imageView = (ImageView) findViewById(R.id.works_image);
        loveView = (TextView) findViewById(R.id.works_love);
        imageView.setOnClickListener(this);
        loveView.setOnClickListener(this);
        findViewById(R.id.works_share).setOnClickListener(this);
    }

    public void setItem(Works item) {
        works = item;
        User user = UserDao.getUserById(item.userId);
        nameView.setText(user != null ? user.getDisplayName() : "");
        if (user != null && user.icon != null) {
            user.icon.displayThumbnail(adapter.getUserIconImageLoader(), iconView);
        } else {
            iconView.setImageResource(R.drawable.ic_default_user_icon);
        }
        timeView.setText(TimeFormatter.timeForTrend(item.createAt));
        if (item.image != null) {
            item.image.displayNormal(adapter.getImageLoader(), imageView);
        } else {
            // Clearing the image keeps a recycled row from showing the previous item's picture.
            imageView.setImageDrawable(null);
        }
        loveView.setText(String.valueOf(item.loves.size()));
        loveView.setCompoundDrawablesWithIntrinsicBounds(item.isLoved() ? R.drawable.ic_loved : R.drawable.ic_love, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == imageView) {
            if (works.image != null) {
                Intent intent = new Intent(activity, ImageViewerActivity.class);
                // The viewer receives the one image as a string list built by
                // Image.buildImageStrings.
                intent.putStringArrayListExtra("hzbjz.activity.extra.image-list", Image.buildImageStrings(works.image));
                intent.putExtra("hzbjz.activity.extra.flag", false);
                activity.startActivity(intent);
            }
        } else if (v == loveView) {
            if (loveTask == null) {
                // The flag sent is the loved state before the tap. The icon and count change only
                // after success, through the adapter redraw.
                loveTask = new SetWorksLoveRequest(works._id, works.isLoved(), new LoveCallback(works));
                loveTask.execute();
            }
        } else if (works.image != null) {
            ShareManager.shareWorks(activity, works);
        }
    }

    /** Copies the new love list onto the works it was sent for, which this row may no longer show. */
    private class LoveCallback extends ValueListener<Works> {
        final Works target;

        LoveCallback(Works target) {
            this.target = target;
        }

        @Override
        public void onSuccess(Works result) {
            loveTask = null;
            target.setLoveString(result.getLoveString());
            // Notifying the adapter rebinds the visible rows, so whichever row now shows target
            // picks up the new count and icon.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int code, ApiException e, String msg) {
            loveTask = null;
            // Nothing was changed locally before the request, so the row still shows the old
            // state.
            activity.handleException(code, e);
        }

        @Override
        public void onCancelled() {
            loveTask = null;
        }
    }
}
