/*
 * Reports an invite statistic by POSTing its integer type to s/stat/invite. As a StringProtocol
 * subclass it parses no JSON and keeps no result of its own.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

public class PostInviteStatRequest extends StringProtocol<Object> {

    private int type;

    public PostInviteStatRequest(ResultListener listener, int type){
        super(listener);
        this.type = type;
    }

    @Override
    protected void addParams(Map<String, Object> params) {
        // The type goes in as a boxed Integer, not converted to a string.
        params.put("type", type);
    }

    @Override
    protected String notifyStart() {
        return "s/stat/invite";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }
}
