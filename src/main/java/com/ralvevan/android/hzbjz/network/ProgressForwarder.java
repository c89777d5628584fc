/*
 * Adapts a MessagePublisher progress listener to an owner's reportProgress and forwards every
 * update with the uploading flag set to true.
 */
package com.ralvevan.android.hzbjz.network;

import com.ralvevan.android.hzbjz.util.MessagePublisher;

class ProgressForwarder implements MessagePublisher.ProgressListener {
    final BaseActivity owner;

    ProgressForwarder(BaseActivity obj) {
        this.owner = obj;
    }

    public void onProgress(long current, long total) {
        owner.reportProgress(current, total, true);
    }
}
