/*
 * Updates the profile at s/me/profile. It builds POST params from the given gender, birthday,
 * signature, name and icon. The reply's "data" object is parsed into a User, saved through UserDao
 * and returned as the result.
 */
package com.ralvevan.android.hzbjz.request;

import android.text.TextUtils;

import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class UpdateProfileRequest extends JsonProtocol<Object> {

    private int gender;
    private Calendar birthday;
    private String signature;
    private Image icon;
    private String name;
    private User user;

    public UpdateProfileRequest(int gender, Calendar birthday, String signature, Image icon, String name, ValueListener<User> listener) {
        super(listener);
        this.gender = gender;
        this.birthday = birthday;
        this.signature = signature;
        this.icon = icon;
        this.name = name;
    }

    @Override
    protected void addParams(Map<String, Object> params) {
        // Gender 0 leaves the param out; any other value, e.g. 2, is sent as the string "2".
        if (gender != 0) {
            params.put("gender", String.valueOf(gender));
        }

        if (birthday != null) {
            // Sent as epoch milliseconds in a boxed Long, and only when a birthday is given.
            params.put("birthday", birthday.getTimeInMillis());
        }

        // Signature and name are always sent; null becomes an empty string, and this also
        // overwrites the signature field.
        if (signature == null) {
            signature = "";
        }
        params.put("signature", signature);

        // TextUtils.isEmpty covers both null and "", so either sends an empty name.
        params.put("name", TextUtils.isEmpty(name) ? "" : name);

        // Both icon params are set together, or neither is when no image is given.
        if (icon != null) {
            params.put("icon", icon.getUrl(0));
            params.put("iconThumbnail", icon.getUrl(2));
        }
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        User user = User.fromJSON(response.optJSONObject("data"));
        UserDao.insertOrUpdate(user);
        // Assigned only after the save, so the result stays null if parsing or saving throws.
        this.user = user;
    }

    @Override
    protected String notifyStart() {
        return "s/me/profile";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    protected User getUser() {
        return user;
    }

    @Override
    protected Object getResult() {
        return getUser();
    }
}
