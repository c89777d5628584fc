/*
 * Receives calls from page JavaScript. Its open call is handed to the main thread, where
 * BrowserOpenStudentsTask compares the passed string with type.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.webkit.JavascriptInterface;

import com.ralvevan.android.hzbjz.Hzb;

class BrowserJsBridge {

    final BrowserActivity activity;
    public String type;

    BrowserJsBridge(BrowserActivity activity) {
        super();

        this.activity = activity;
        // The default target name that open's first argument must equal for the students screen to
        // launch.
        this.type = "students";
    }

    /**
     * JavaScript interface methods run off the UI thread, so the work is posted to Hzb.mainHandler
     * instead of starting an activity here.
     */
    @JavascriptInterface
    public void open(String array, boolean back) {
        Hzb.mainHandler.post(new BrowserOpenStudentsTask(this, array, back));
    }
}
