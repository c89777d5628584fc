/*
 * Updates the request demo's download UI as the download progresses and ends. It reaches the
 * activity, the status text and the button through the DownloadClickListener that created it. It
 * reads the file location from the activity's current downloadTask.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import android.widget.Toast;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ProtocolListener;

import java.io.File;

class DownloadCallback extends ProtocolListener<Void> {

	final DownloadClickListener clickListener;
	DownloadCallback(DownloadClickListener listener){
		this.clickListener = listener;
	}

	@Override
	public void onSuccess(Void binary) {
		File file = new File(clickListener.activity.downloadTask.getDownloadingPath());
		clickListener.textView.setText("Downloaded: " + file.getAbsolutePath() + "\nSize: " + file.length());
    	clickListener.activity.closeProgress();
	}

	@Override
	public void onFailure(int status, ApiException exception,
			String message) {
		Toast.makeText(clickListener.activity, message, Toast.LENGTH_LONG).show();
    	clickListener.activity.closeProgress();
	}

	@Override
	public void onCancelled() {
		File file = new File(clickListener.activity.downloadTask.getDownloadingPath());
		// On cancel it reports how many bytes the partial file holds and sets the button label
		// back to START.
		clickListener.textView.setText("Cancelled, " + file.length() + " bytes downloaded.");
    	clickListener.button.setText("START");
    	clickListener.activity.closeProgress();
	}

	@Override
	public void onLoading(long total, long current, boolean isUpdating) {
		// Example: total 2000 and current 500 show "Downloading: 500/2000." and pass both counts
		// to the activity's progress display.
		clickListener.textView.setText("Downloading: " + current + "/" + total + ".");
		clickListener.activity.updateProgress(total, current);
	}

}
