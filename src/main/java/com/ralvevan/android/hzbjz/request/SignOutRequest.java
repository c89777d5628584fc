/*
 * Signs out with a parameterless POST to s/signout. The caller's listener is wrapped in a
 * LogoutCallback before being handed to the base class.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

public class SignOutRequest extends StringProtocol<Void> {

    public SignOutRequest(ResultListener<Void> listener){
        super(new LogoutCallback(listener));
    }

    @Override
    protected String notifyStart() {
        return "s/signout";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }
}
