/*
 * Opens the profile screen for the user last bound to a ranking bar, passing that user's _id as an
 * extra. Before any successful bind, boundUser is null and taps do nothing.
 */
package com.ralvevan.android.hzbjz.ui.widget.ranking;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;

/**
 * 跳转到用户详细页面的监听器
 */
class ProfileOpenListener implements View.OnClickListener {

    final RankingBarView bar;

    ProfileOpenListener(RankingBarView bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if (bar.boundUser != null) {
            Intent intent = new Intent(bar.getContext(), ProfileActivity.class);
            intent.putExtra("hzbjz.activity.extra.user-id", bar.boundUser._id);
            bar.getContext().startActivity(intent);
        }
    }

}
