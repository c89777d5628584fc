/*
 * Handles the request that sends the chosen location from PublicChatLocationActivity. On success
 * it returns the selected location's name to the caller with RESULT_OK and closes the screen.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class SelectLocationCallback extends ValueListener<Chat> {

    final PublicChatLocationActivity activity;

    SelectLocationCallback(PublicChatLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Chat result) {
        Intent intent = new Intent();
        // The name is read from the adapter's current selection, not from the returned Chat, so a
        // selection must still be set.
        intent.putExtra("hzbjz.activity.extra.result", activity.locationAdapter.getSelectedLocation().name);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        activity.sendLocationTask = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String errorString) {
        // The progress indicator is closed only on failure and cancellation, while success
        // finishes the activity instead.
        activity.closeProgress();
        activity.handleException(errorCode, e);
        activity.sendLocationTask = null;
    }

    @Override
    public void onCancelled() {
        activity.closeProgress();
        activity.sendLocationTask = null;
    }
}
