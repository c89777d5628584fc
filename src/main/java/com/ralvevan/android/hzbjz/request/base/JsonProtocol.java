/*
 * Reads the body as a string and treats it as a JSON envelope whose integer "code" decides the
 * outcome. A code of 0, or no code at all, passes the whole object to onJsonSuccess. Any other
 * code becomes an ApiException carrying that code, and text that is not JSON becomes an
 * ApiException with code 11000.
 */
package com.ralvevan.android.hzbjz.request.base;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonProtocol<Result> extends BaseProtocol<String, Result> {

    public JsonProtocol(AsyncCallbackTask.TaskCallback callback) {
        super(callback);
    }

    @Override
    protected final String parseResponse(ResponseStream response) throws Exception {
        return response.readString();
    }

    @Override
    protected void handleResult(ResponseInfo<String> state) throws ApiException {
        try {
            String rawResp = state.result;

            LogUtils.d("RESULT: " + rawResp);

            JSONObject jsonResp = new JSONObject(rawResp);
            // For example, {"code":0,"data":{}} goes to onJsonSuccess, while {"code":3} throws
            // ApiException with code 3.
            int apiCode = jsonResp.optInt("code", 0);
            if (apiCode == 0) {
                // Exceptions from onJsonSuccess pass up to BaseProtocolCallback.onSuccess and are
                // reported as failure.
                onJsonSuccess(jsonResp);
            } else {
                throw new ApiException(apiCode, null);
            }

        } catch (JSONException e) {
            // Exception when parsing JSON
            throw new ApiException(11000, e);
        }
    }

    protected abstract void onJsonSuccess(JSONObject jsonResponse);
}
