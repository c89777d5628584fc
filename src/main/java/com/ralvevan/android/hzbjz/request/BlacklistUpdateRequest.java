/*
 * Adds or removes one user on the blacklist: both factories hit the same per-user path and differ
 * only in the HTTP method, POST for add and DELETE for remove.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

public class BlacklistUpdateRequest extends StringProtocol<Void> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_REMOVE = 2;
    private long userId;
    /**
     * Set by the factories; the constructor is private, so every instance gets a type.
     */
    private int type;

    private BlacklistUpdateRequest(long userId, ResultListener<Void> listener) {
        super(listener);
        this.userId = userId;
    }

    public static BlacklistUpdateRequest createAddRequest(long userId, ResultListener<Void> listener) {
        BlacklistUpdateRequest request = new BlacklistUpdateRequest(userId, listener);
        request.type = TYPE_ADD;
        return request;
    }

    public static BlacklistUpdateRequest createRemoveRequest(long userId, ResultListener<Void> listener) {
        BlacklistUpdateRequest request = new BlacklistUpdateRequest(userId, listener);
        request.type = TYPE_REMOVE;
        return request;
    }

    @Override
    protected String notifyStart() {
        // For userId 42 this yields s/user/42/blacklist.
        return String.format("s/user/%d/blacklist", userId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        // Anything other than TYPE_ADD is sent as DELETE.
        return type == TYPE_ADD ? HttpRequest.HttpMethod.POST : HttpRequest.HttpMethod.DELETE;
    }

}
