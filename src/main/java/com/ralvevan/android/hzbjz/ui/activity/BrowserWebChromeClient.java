/*
 * Drives the browser activity's progress bar by setting its width to a fraction of the screen
 * width as the WebView reports load progress.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

class BrowserWebChromeClient extends WebChromeClient {

    final BrowserActivity activity;

    BrowserWebChromeClient(BrowserActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.d("BrowserActivity", "progress " + newProgress);
        int realProgress = newProgress;

        if (realProgress == 100) {
            // once the page has loaded, the progress bar is collapsed
            realProgress = 0;
        }

        // The cast requires the bar's parent to give it FrameLayout params; any other type would
        // throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.progressBar.getLayoutParams();
        // Multiplying before dividing keeps integer precision: with screenWidth 1080 and progress
        // 45 the width is 1080*45/100 = 486, while dividing first would give 0.
        params.width = BrowserActivity.screenWidth * realProgress / 100;
        activity.progressBar.setLayoutParams(params);
    }
}
