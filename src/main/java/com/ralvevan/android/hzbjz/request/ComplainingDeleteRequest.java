/*
 * Deletes a complaining item with a DELETE to "s/complaining/<id>". It extends StringProtocol, and
 * handleResult is empty, so the response body is not read and nothing in the local store is
 * changed here.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class ComplainingDeleteRequest extends StringProtocol {
	
	private long complainingId;

	public ComplainingDeleteRequest(long complainingId, ResultListener listener) {
		super(listener);
		this.complainingId = complainingId;
	}

	/**
	 * Left empty: the reply carries nothing this request uses.
	 */
	@Override
	protected void handleResult(ResponseInfo info) throws ApiException {
	}
	
	@Override
	protected String notifyStart() {
		return String.format("s/complaining/%d", complainingId);
	}

	@Override
	protected HttpMethod notifyCancelled() {
		// DELETE  s/complaining/<complaining-id>
		return HttpMethod.DELETE;
	}

}
