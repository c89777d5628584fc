/*
 * Title bar click handler for the image viewer page. The left area goes back only when the page is
 * attached to a viewer; the right area shows the delete dialog for local images when deletion is
 * allowed, and saves the current image when it is not local. Every click reports true.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

class ImageViewerTitleBarListener implements TitleBar.OnTitleBarClickListener {
    final ImageViewerActivity.ImageViewerFragment owner;

    ImageViewerTitleBarListener(ImageViewerActivity.ImageViewerFragment fragment) {
        owner = fragment;
    }

    public boolean onClick(final TitleBar.TitleBarArea area) {
        switch (area) {
            case LEFT:
                if (owner.attachedToViewer) {
                    owner.onBack();
                }
                break;
            case RIGHT:
                if (owner.isLocal) {
                    if (owner.canDelete) {
                        // Delete the current image
                        owner.showDeleteDialog();
                    }
                } else {
                    owner.saveCurrentImage();
                }
                break;
        }
        return true;
    }
}
