/*
 * Signs a user in or up without auth. Two factories build the request with a type that picks the
 * path, signin or signup, and its parameters. On success, the response's user, if present, is
 * saved through UserDao, the token and file server go to AccountManager, and the user's
 * serviceUserId is fetched. Sign-up failures with HTTP 400 and server codes 8001 or 8002 become
 * ApiExceptions with localised messages, and every other error goes to the base class.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.Account;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.service.init.PushManager;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SignRequest extends JsonProtocol {

    /**
     * Request types. Each constructor chain sets exactly one of them, and notifyStart, addParams
     * and buildException branch on it.
     */
    private static final int TYPE_SIGN_IN = 1;

    private static final int TYPE_SIGN_UP = 2;

    /**
     * Codes given to the ApiExceptions that buildException makes for server codes 8001 and 8002 on
     * sign-up.
     */
    public static final int ERROR_CODE_FIRST = 208001;
    public static final int ERROR_CODE_SECOND = 208002;

    private int requestType;
    private String account;
    private String mobile;
    private String vcode;
    private int userType;
    private String password;
    /**
     * The whole response JSON, kept by onJsonSuccess and returned as the result; null before
     * success.
     */
    private JSONObject response;

    public static SignRequest newSignInRequest(String account, String password, final ValueListener<JSONObject> listener) {
        return new SignRequest(account, password, listener);
    }

    public static SignRequest newSignUpRequest(String account, String mobile, String password, String vcode, int userType, final ValueListener<JSONObject> listener) {
        return new SignRequest(account, mobile, password, vcode, userType, listener);
    }

    /**
     * Both public constructors pass through here, so useAuth is off for both types; they then fill
     * in their own fields.
     */
    private SignRequest(int requestType, ValueListener<JSONObject> listener) {
        super(listener);

        this.requestType = requestType;

        this.useAuth = false;
    }

    private SignRequest(String account, String password, final ValueListener<JSONObject> listener) {
        this(TYPE_SIGN_IN, listener);

        this.account = account;
        this.password = password;
    }

    /**
     * Sign-up sends account as the name parameter and the separate mobile as mobile, while sign-in
     * sends account itself as mobile.
     */
    private SignRequest(String account, String mobile, String password, String vcode, int userType, final ValueListener<JSONObject> listener) {
        this(TYPE_SIGN_UP, listener);

        this.account = account;
        this.mobile = mobile;
        this.password = password;
        this.vcode = vcode;
        this.userType = userType;
    }

    @Override
    protected String notifyStart() {
        final String requestName;
        switch (requestType) {
            case TYPE_SIGN_IN:
                requestName = "signin";
                break;
            case TYPE_SIGN_UP:
                requestName = "signup";
                break;
            default:
                // Unreachable through the factories, which only set the two known types.
                throw new ApiException(10001, null,
                        "Invalid request type " + requestType + " for " + getClass().getSimpleName());
        }
        return requestName;
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        this.response = json;

        // A response without a user object is still kept as the result but leaves the local user
        // and account unchanged.
        JSONObject jObj = this.response.optJSONObject("data");
        JSONObject userObj = jObj.optJSONObject("user");


        if ( userObj != null ) {
            User user = User.fromJSON(userObj);

            final String rawAccessToken = jObj.optString("token");
            final String fileServer = jObj.optString("fileServer");
            Set<Long> userIds = new HashSet<Long>();
            // Only the service user's id is fetched; the signed-in user is saved from the response
            // itself.
            userIds.add(user.serviceUserId);

            UserDao.insertOrUpdate(user);
            AccountManager.updateAccount(new Account(user._id, rawAccessToken, user.mobile, fileServer));

            // The user and account are already stored when this fetch runs, so an
            // AllUsersFetchedException here leaves them in place.
            try {
                UserFetchRequest.newInstance(userIds, null).executeSync();
            } catch (UserFetchRequest.AllUsersFetchedException e) {
                // ignore
            }
        }
    }

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    protected JSONObject createHttpClient() {
        return response;
    }

    @Override
    protected ApiException buildException(int HTTPStatusCode, int JZBErrorCode, com.lidroid.xutils.exception.HttpException cause) {
        final int errorCode;
        final String specifyMessage;

        // Only sign-up with HTTP 400 is remapped. For example, code 8002 gives an ApiException
        // with code 208002 and the invalid-vcode string, while a 400 with code 8003 or any sign-in
        // error falls through to super.buildException.
        switch ( requestType ) {
            case TYPE_SIGN_UP: {
                if (HTTPStatusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    switch (JZBErrorCode) {
                        case 8001:
                            specifyMessage = Hzb.getContext().getResources().getString(R.string.sign_up_failed_phone_exists);
                            errorCode = ERROR_CODE_FIRST;
                            break;
                        case 8002:
                            specifyMessage = Hzb.getContext().getResources().getString(R.string.sign_up_failed_invalid_vcode);
                            errorCode = ERROR_CODE_SECOND;
                            break;
                        default: {
                            specifyMessage = null;
                            errorCode = 0;
                            break;
                        }
                    }
                    if (specifyMessage != null) {
                        return new ApiException(errorCode, cause, specifyMessage);
                    } else {
                        return super.buildException(HTTPStatusCode, JZBErrorCode, cause);
                    }
                } else {
                    return super.buildException(HTTPStatusCode, JZBErrorCode, cause);
                }
            }
            default: {
                return super.buildException(HTTPStatusCode, JZBErrorCode, cause);
            }
        }
    }

    @Override
    protected void addParams(Map bo) {
        if ( requestType == TYPE_SIGN_IN ) {
            bo.put("mobile", account);
            bo.put("passwd", password);
        } else if ( requestType == TYPE_SIGN_UP ) {
            bo.put("name", account);
            bo.put("mobile", mobile);
            bo.put("passwd", password);
            bo.put("vcode", vcode);
            bo.put("type", userType);
        }

        // deviceToken is added for both types, but only when PushManager has a registration id.
        if ( PushManager.registrationId != null ) {
            bo.put("deviceToken", PushManager.registrationId);
        }
    }

}
