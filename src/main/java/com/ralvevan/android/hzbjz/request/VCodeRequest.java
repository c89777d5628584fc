/*
 * Requests a verification code for a mobile number without auth, in the mode chosen by the
 * register, passwd or mobile factory. The mode's character forms the last path segment, and the
 * number goes in the mobile parameter. An HTTP 400 is turned into an ApiException with code 3400.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

public class VCodeRequest extends StringProtocol<Void> {
	/**
	 * These characters are appended to the path as they are.
	 */
	private static final char TYPE_REGISTER = 'r';
	private static final char TYPE_PASSWD = 'p';
	private static final char TYPE_MOBILE = 'm';

	public static VCodeRequest createRegisterVCodeRequest(String mobile, ResultListener<Void> listener) {
		return new VCodeRequest(TYPE_REGISTER, mobile, listener);
	}

	public static VCodeRequest createPasswdVCodeRequest(String mobile, ResultListener<Void> listener) {
		return new VCodeRequest(TYPE_PASSWD, mobile, listener);
	}

	public static VCodeRequest createMobileVCodeRequest(String mobile, ResultListener<Void> listener) {
		return new VCodeRequest(TYPE_MOBILE, mobile, listener);
	}

	private char type;
	private String mobile;

	private VCodeRequest(char type, String mobile, ResultListener<Void> listener) {
		super(listener);
		this.type = type;
		this.mobile = mobile;
		useAuth = false;
	}

	@Override
	protected String notifyStart() {
		// For the register factory this gives mobile/code/r.
		return "mobile/code/" + type;
	}

	@Override
	protected void addParams(Map<String, Object> params) {
		params.put("mobile", mobile);
	}

	@Override
	protected HttpRequest.HttpMethod notifyCancelled() {
		return HttpRequest.HttpMethod.GET;
	}

	@Override
	protected ApiException buildException(int httpCode, int responseErrorCode, HttpException error) {
		if (httpCode == 400) {
			return new ApiException(3400, error, "Wrong vcode type " + type);
		}
		return null;
	}

}
