/*
 * Passes upload progress from MessagePublisher on to the PublishNotifier of the PublishThread it
 * was built for.
 */
package com.ralvevan.android.hzbjz.services;

import com.ralvevan.android.hzbjz.util.MessagePublisher;

class ProgressForwarder implements MessagePublisher.ProgressListener {

    final PublishService.PublishThread thread;

    ProgressForwarder(PublishService.PublishThread thread) {
        this.thread = thread;
    }

    @Override
    public void onProgress(long totalBytes, long currentBytes) {
        // notifier is assigned at the start of run, before any publish can report progress.
        thread.notifier.updateProgress(totalBytes, currentBytes);
    }
}
