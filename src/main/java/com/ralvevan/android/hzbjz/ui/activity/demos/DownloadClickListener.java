/*
 * Starts the demo download when the button is pressed. It creates an ApkDownloadTask wired to a
 * DownloadCallback and shows a loading dialog tied to the task's handler.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class DownloadClickListener implements View.OnClickListener {

	final RequestDemoActivity activity;
	final Button button;
    final TextView textView;
    DownloadClickListener(RequestDemoActivity activity, TextView textView, Button button){
    	this.activity = activity;
        this.textView = textView;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // A click is ignored unless no task exists yet or the stored task was cancelled.
        if (activity.downloadTask == null || activity.downloadTask.isCancelled()) {
            activity.downloadTask = activity.new ApkDownloadTask(new DownloadCallback(this));
            activity.downloadTask.execute();
            activity.showLoadingDialog("Downloading...", activity.downloadTask.getTaskHandler(), true);
        }
    }
}
