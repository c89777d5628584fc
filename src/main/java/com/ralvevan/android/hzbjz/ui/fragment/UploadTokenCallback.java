/*
 * Second step of adding a picture. On success it stores the token, dir and host from the response
 * on the fragment, then opens a one-photo picker that shows the camera and GIFs, and the picker's
 * result reaches the fragment's onActivityResult. Failure shows a network-error toast, and both
 * failure and cancel clear uploadTokenTask.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.widget.Toast;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.json.JSONObject;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class UploadTokenCallback extends ValueListener<JSONObject> {

    final PraiseTeacherFragment fragment;

    UploadTokenCallback(PraiseTeacherFragment fragment) {
        this.fragment = fragment;
    }

    // Stores the upload credentials, then lets the user pick one photo.
    @Override
    public void onSuccess(JSONObject result) {
        fragment.uploadToken = result.optString("token");
        fragment.uploadDir = result.optString("dir");
        fragment.uploadHost = result.optString("host");
        PhotoPickerIntent intent = new PhotoPickerIntent(fragment.getActivity());
        intent.setPhotoCount(1);
        intent.setShowCamera(true);
        intent.setShowGif(true);
        // Request code 0 matches REQUEST_PICK_PHOTO. Starting the picker from the fragment sends
        // its result back to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, 0);
    }

    @Override
    public void onFailure(int statusCode, ApiException e, String message) {
        com.lidroid.xutils.util.LogUtils.i(message);
        fragment.showToast("网络连接失败，请稍后重试", Toast.LENGTH_SHORT);
        fragment.uploadTokenTask = null;
    }

    @Override
    public void onCancelled() {
        fragment.uploadTokenTask = null;
    }
}
