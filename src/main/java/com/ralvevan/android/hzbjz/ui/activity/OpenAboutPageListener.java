/*
 * Opens the about page in BrowserActivity, building its URL from the configured mobile web host.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.Hzb;

class OpenAboutPageListener implements View.OnClickListener {

    final SettingActivity activity;

    OpenAboutPageListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        // The host goes between the plain HTTP scheme and a fixed render path that always asks for
        // the about page.
        intent.putExtra("hzbjz.activity.extra.url",
                String.format("http://%s/m/render?page=about", Hzb.getConfig().getMobileWebHost()));
        activity.startActivity(intent);
    }
}
