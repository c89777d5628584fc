/*
 * Handles the sign-up response. On success it sets RESULT_OK, records the first-launch flag, and
 * parses the user nested under data. It then routes to the home screen when the user has a
 * non-empty getKidString(), or to the start-to-use screen otherwise, finishing sign-up either way.
 * Failure and cancellation close progress and clear signUpRequest.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.util.AppPreferences;

import org.json.JSONObject;

class SignUpRequestCallback extends ValueListener<JSONObject> {

    final SignUpActivity activity;

    SignUpRequestCallback(SignUpActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        activity.closeProgress();
        activity.setResult(Activity.RESULT_OK);

        AppPreferences.saveFirstLaunch(true);

        // optJSONObject returns null for a missing key. A present data object without user reaches
        // the check below, while a missing data object makes the chained call throw
        // NullPointerException.
        JSONObject kidObject = result.optJSONObject("data").
                optJSONObject("user");
        if (kidObject == null) {
            // Missing user data ends onSuccess with an ApiException of code 4001, before any
            // navigation happens.
            throw new ApiException(4001, null);
        }
        User user = User.fromJSON(kidObject);
        // TextUtils.isEmpty treats null and "" alike, so either value goes to StartToUseActivity;
        // any non-empty value goes to HomeActivity.
        if (!TextUtils.isEmpty(user.getKidString())) {
            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Intent intent = new Intent(activity, StartToUseActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onFailure(int errorCode, ApiException exception, String msg) {
        activity.closeProgress();
        activity.handleException(errorCode, exception);
        activity.signUpRequest = null;
    }

    @Override
    public void onCancelled() {
        activity.closeProgress();
        activity.signUpRequest = null;
    }
}
