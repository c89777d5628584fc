/*
 * Click listener that opens the home activity's composer through openComposer, whatever view was
 * clicked.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class HomeRefreshClickListener implements View.OnClickListener {
    final HomeActivity owner;

    HomeRefreshClickListener(HomeActivity activity) {
        owner = activity;
    }

    public void onClick(View v) {
        owner.openComposer();
    }
}
