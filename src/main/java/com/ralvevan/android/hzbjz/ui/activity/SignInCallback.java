/*
 * Handles the sign-in response for SignInActivity. On success it reads the user from data.user,
 * opens HomeActivity if the user has a non-empty kid string and StartToUseActivity otherwise, then
 * finishes this screen. One error code gets its own dialog, and all other errors go to generic
 * handling.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import org.json.JSONObject;

class SignInCallback extends ValueListener<JSONObject> {

    final SignInActivity activity;

    SignInCallback(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        activity.closeProgress();
        // The result is set before parsing, so it is already RESULT_OK even if the user object
        // turns out to be missing.
        activity.setResult(Activity.RESULT_OK);

        // When the data object has no user, onSuccess throws ApiException with code 4001 instead
        // of navigating.
        JSONObject userObject = result.optJSONObject("data").optJSONObject("user");
        if (userObject == null) {
            throw new ApiException(4001, null);
        }
        User user = User.fromJSON(userObject);
        String kid = user.getKidString();
        if (!TextUtils.isEmpty(kid)) {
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
    public void onFailure(int errorCode, ApiException e, String errorString) {
        activity.closeProgress();
        // Error code 3401 gets an info dialog showing the sign-in failure string instead of the
        // generic handler.
        if (errorCode == 3401) {
            activity.showInfoDialog(null, activity.getString(R.string.sign_in_failed), null);
        } else {
            activity.handleException(errorCode, e);
        }
        activity.signInRequest = null;
    }

    @Override
    public void onCancelled() {
        activity.closeProgress();
        activity.signInRequest = null;
    }
}
