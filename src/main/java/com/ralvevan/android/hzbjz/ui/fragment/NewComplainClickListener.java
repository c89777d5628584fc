/*
 * Opens the new-complaint screen when the first header row of the complaint list is tapped, using
 * the fragment's host activity as context.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.NewComplainActivity;

class NewComplainClickListener implements View.OnClickListener {
    final ComplainListFragment fragment;

    NewComplainClickListener(ComplainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent newComplain = new Intent(fragment.getActivity(), NewComplainActivity.class);
        fragment.startActivity(newComplain);
    }
}
