/*
 * Handles the icon upload started by ProfileEditActivity. On success the uploaded Image becomes
 * newIcon and its thumbnail is shown in iconView, and every outcome clears iconUploadTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class ProfileImageCallback extends ValueListener<Image> {

    final ProfileEditActivity activity;

    ProfileImageCallback(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Image result) {
        activity.closeProgress();
        // The field is assigned first, and the thumbnail is then displayed through it.
        activity.newIcon = result;
        activity.newIcon.displayThumbnail(activity.defaultIconOptions, activity.iconView);
        activity.iconUploadTask = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String errorString) {
        activity.closeProgress();
        activity.handleException(errorCode, e);
        activity.iconUploadTask = null;
    }

    @Override
    public void onCancelled() {
        // Cancellation leaves the progress indicator as it is, unlike success and failure.
        activity.iconUploadTask = null;
    }
}
