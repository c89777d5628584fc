/*
 * Adds or removes a user as a contact: both factories target the same per-user path and differ
 * only in the HTTP method.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

public class ContactRequest extends StringProtocol<Void> {
	private static final int TYPE_ADD = 1;
	private static final int TYPE_REMOVE = 2;
	private long contactUserId;
	/**
	 * Set by the factories; anything other than TYPE_ADD is sent as DELETE.
	 */
	private int type;

	/**
	 * Takes the listener before the user id, the reverse of the factories' argument order.
	 */
	public ContactRequest(ResultListener<Void> listener, long contactUserId) {
		super(listener);
		this.contactUserId = contactUserId;
	}

	public static ContactRequest createAddRequest(long userId, ResultListener<Void> listener) {
		ContactRequest request = new ContactRequest(listener, userId);
		request.type = TYPE_ADD;
		return request;
	}

	public static ContactRequest createRemoveRequest(long userId, ResultListener<Void> listener) {
		ContactRequest request = new ContactRequest(listener, userId);
		request.type = TYPE_REMOVE;
		return request;
	}

	@Override
	protected String notifyStart() {
		// For contactUserId 42 this gives s/user/42/contact.
		return String.format("s/user/%d/contact", contactUserId);
	}

	@Override
	protected HttpRequest.HttpMethod notifyCancelled() {
		return type == TYPE_ADD ? HttpRequest.HttpMethod.POST : HttpRequest.HttpMethod.DELETE;
	}

}
