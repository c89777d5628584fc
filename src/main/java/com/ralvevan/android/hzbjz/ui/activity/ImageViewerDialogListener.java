/*
 * Delete-confirmation dialog listener for the image viewer page: only the positive button deletes
 * the current image, and it returns true for every button.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.dialog.ButtonDialog;

class ImageViewerDialogListener implements ButtonDialog.OnDialogButtonClickListener {
    final ImageViewerActivity.ImageViewerFragment owner;

    ImageViewerDialogListener(ImageViewerActivity.ImageViewerFragment fragment) {
        owner = fragment;
    }

    public boolean onDialogButtonClicked(ButtonDialog.DialogButton button) {
        switch (button) {
            case POSITIVE:
                owner.deleteCurrentImage();
                break;
        }
        return true;
    }
}
