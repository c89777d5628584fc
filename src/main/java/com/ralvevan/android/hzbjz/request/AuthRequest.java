/*
 * Sends a POST carrying a mobile number and SMS code, plus a password for one of its two variants.
 * The private constructor leaves loginType at 0, which matches neither type, so callers go through
 * createPasswordRequest or createMobileRequest to set it. The type picks the path, and it decides
 * whether handleResult writes the mobile number onto the current account user and saves that user.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

public class AuthRequest extends StringProtocol {
    private static final int PASSWORD_TYPE = 2;
    private static final int MOBILE_TYPE = 1;
    private String mobile;
    private String vcode;
    private String passwd;
    private int loginType;

    private AuthRequest(String mobile, String sms, String passwd, ResultListener listener) {
        super(listener);
        this.mobile = mobile;
        vcode = sms;
        this.passwd = passwd;
    }

    public static AuthRequest createPasswordRequest(String mobile, String vcode, String password, ResultListener listener) {
        AuthRequest request = new AuthRequest(mobile, vcode, password, listener);
        request.loginType = PASSWORD_TYPE;
        return request;
    }

    public static AuthRequest createMobileRequest(String mobile, String sms, ResultListener listener) {
        AuthRequest request = new AuthRequest(mobile, sms, null, listener);
        request.loginType = MOBILE_TYPE;
        return request;
    }

    @Override
    protected void addParams(Map params) {
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        // The mobile variant passes a null password, so the passwd parameter is sent only by the
        // password variant.
        if (passwd != null) {
            params.put("passwd", passwd);
        }
    }

    @Override
    protected void handleResult(ResponseInfo result) throws ApiException {
        // Runs the base handling before any local data is touched.
        super.handleResult(result);
        if (loginType == MOBILE_TYPE) {
            // Add mobile field into model and persist to database
            User user = AccountManager.getCurrentAccountUser();
            user.mobile = mobile;
            UserDao.insertOrUpdate(user);
        }
    }

    @Override
    protected String notifyStart() {
        // Chooses the relative path: "s/mobile" for the mobile variant, "password" for anything
        // else.
        return loginType == MOBILE_TYPE ? "s/mobile" : "password";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }
}
