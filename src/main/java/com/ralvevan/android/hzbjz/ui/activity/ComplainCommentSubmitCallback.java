/*
 * Response handler for a complaint comment submission that returns no value. Success finishes the
 * activity and sets commentsChanged; failure hides progress; success, failure and cancellation all
 * clear loadTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.error.ApiException;

class ComplainCommentSubmitCallback extends ResultListener<Void> {
    final ComplainingCommentActivity owner;

    ComplainCommentSubmitCallback(ComplainingCommentActivity activity) {
        owner = activity;
    }

    public void onSuccess(Void result) {
        owner.finish();
        owner.commentsChanged = true;
        owner.loadTask = null;
    }

    public void onFailure(int requestCode, ApiException exception, String errorMessage) {
        owner.closeProgress();
        owner.loadTask = null;
    }

    public void onCancelled() {
        owner.loadTask = null;
    }
}
