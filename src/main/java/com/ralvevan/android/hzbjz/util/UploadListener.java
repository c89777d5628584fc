/*
 * Handles the result of each stats upload. On success it removes the uploaded account's entry from
 * statsJson, drops the date when no accounts remain, pops the queue head and posts
 * RetryUploadRunnable if more keys remain. Every outcome clears owner.uploadTask, so isUploading
 * reports false afterwards.
 */
package com.ralvevan.android.hzbjz.util;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

import org.json.JSONObject;

class UploadListener extends ResultListener<Void> {
    final StatsManager owner;

    UploadListener(StatsManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(Void aVoid) {
        String key = owner.pendingUploads.get(0);
        int lastDot = key.indexOf(".");
        String date = key.substring(0, lastDot);
        String account = key.substring(lastDot + 1);
        JSONObject today = owner.statsJson.optJSONObject(date);
        // The removal is only in memory; it lasts only once flushData is called.
        today.remove(account);
        if (today.length() == 0) {
            owner.statsJson.remove(date);
        }
        owner.pendingUploads.remove(0);
        if (owner.pendingUploads.size() > 0) {
            // Posting instead of calling uploadNext directly matters because uploadNext exits
            // while uploadTask is set, and it is cleared only on the next line.
            Hzb.mainHandler.post(new RetryUploadRunnable(this));
        }
        owner.uploadTask = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String s) {
        owner.uploadTask = null;
    }

    @Override
    public void onCancelled() {
        owner.uploadTask = null;
    }
}
