/*
 * Reports a share statistic with a parameterless POST to s/stat/share. It adds no params and, as a
 * StringProtocol subclass, parses no JSON.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

public class PostShareStatRequest extends StringProtocol {

    public PostShareStatRequest(ResultListener listener){
        super(listener);
    }

    @Override
    protected String notifyStart() {
        return "s/stat/share";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }
}
