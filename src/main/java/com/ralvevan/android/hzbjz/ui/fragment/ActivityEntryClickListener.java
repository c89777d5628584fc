/*
 * Handles taps on the trend header's activity strip by starting ActivityActivity from the
 * fragment's context, with the type extra set to 1.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.ActivityActivity;

class ActivityEntryClickListener implements View.OnClickListener {

    final TrendFragment trendFragment;

    ActivityEntryClickListener(TrendFragment fragment) {
        this.trendFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(trendFragment.getContext(), ActivityActivity.class);
        intent.putExtra("hzbjz.activity.extra.type", 1);
        this.trendFragment.startActivity(intent);
    }
}
