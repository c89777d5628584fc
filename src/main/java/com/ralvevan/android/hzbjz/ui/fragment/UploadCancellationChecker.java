/*
 * Cancellation signal for the photo upload that never cancels, because isCancelled always returns
 * false.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

class UploadCancellationChecker implements com.qiniu.android.storage.UpCancellationSignal {

    final PraiseTeacherFragment fragment;

    UploadCancellationChecker(PraiseTeacherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
