/*
 * Logs upload progress. When progress reaches exactly 1.0, it posts the uploaded image to the
 * selected class with an empty text, the photo's stored width and height, and a URL made of
 * uploadHost, a slash and the key.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.util.Log;

import com.ralvevan.android.hzbjz.request.PostEmojiRequest;

class UploadProgressListener implements com.qiniu.android.storage.UpProgressHandler {

    final PraiseTeacherFragment fragment;

    UploadProgressListener(PraiseTeacherFragment fragment) {
        this.fragment = fragment;
    }

    // Once the upload finishes, posts the uploaded image to the selected class.
    @Override
    public void progress(String key, double percent) {
        Log.i("qiniu", key + ": " + percent);
        // Built on every progress call but used only at completion. For example, host H and key K
        // give H/K.
        String resultUrl = fragment.uploadHost + "/" + key;
        com.lidroid.xutils.util.LogUtils.v(resultUrl);
        if (percent == 1.0) {
            fragment.submitTask = new PostEmojiRequest(fragment.submitCallback, fragment.selectedClassId,  "",
                    resultUrl, fragment.imageWidth, fragment.imageHeight);
            fragment.submitTask.execute();
        }
    }
}
