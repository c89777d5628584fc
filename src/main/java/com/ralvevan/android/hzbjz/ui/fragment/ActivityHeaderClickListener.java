/*
 * Starts ActivityActivity from the complaint list's activity header, building the intent with the
 * fragment's context and adding the type extra with the value 2, then launching it through the
 * fragment.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.ActivityActivity;

class ActivityHeaderClickListener implements View.OnClickListener {
    final ComplainListFragment fragment;

    ActivityHeaderClickListener(ComplainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent activity = new Intent(fragment.getContext(), ActivityActivity.class);
        activity.putExtra("hzbjz.activity.extra.type", 2);
        fragment.startActivity(activity);
    }
}
