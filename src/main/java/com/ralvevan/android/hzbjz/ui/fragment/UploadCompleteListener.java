/*
 * Logs the result of a photo upload, using the storage key given at construction and whether the
 * response was OK. The image is posted in UploadProgressListener, not here.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.util.Log;

import org.json.JSONObject;

class UploadCompleteListener implements com.qiniu.android.storage.UpCompletionHandler {

    final PraiseTeacherFragment fragment;
    final String fileName;

    UploadCompleteListener(PraiseTeacherFragment fragment, String fileName) {
        this.fragment = fragment;
        this.fileName = fileName;
    }

    @Override
    public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
        Log.i("qiniu", fileName + "上传操作:" + info.isOK());
    }
}
