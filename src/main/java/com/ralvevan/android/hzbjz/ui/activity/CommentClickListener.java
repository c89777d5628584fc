/*
 * Click handler that builds a market: URI from the app's package name and starts it as a view
 * intent.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralvevan.android.hzbjz.Hzb;

/**
 * Opens the app's market page so the user can rate it.
 */
class CommentClickListener implements View.OnClickListener {

    final SettingActivity activity;

    CommentClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Hzb.packageName));
        // NEW_TASK opens the store screen in its own task, apart from the settings back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
