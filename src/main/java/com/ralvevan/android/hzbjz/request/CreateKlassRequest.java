/*
 * POSTs area, school name and class name to "s/class", and on success stores the returned class
 * and links it to the current account user. onJsonSuccess saves the class, sets the user's classId
 * and sets the user's class string to a one-element JSON array holding the new class. getResult
 * hands the saved Klass back through createHttpClient, so it is null until a response has been
 * handled.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.KlassDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class CreateKlassRequest extends JsonProtocol {
    private String area;
    private String schoolName;
    private String className;
    private Klass klass;

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    public CreateKlassRequest(String area, String schoolName, String className,
                              ValueListener<Klass> listener) {
        super(listener);
        this.area = area;
        this.schoolName = schoolName;
        this.className = className;
    }

    @Override
    protected void addParams(Map map) {
        map.put("area", area);
        map.put("school_name", schoolName);
        map.put("name", className);
    }

    @Override
    protected void onJsonSuccess(JSONObject jsonObject) {
        JSONObject jData = jsonObject.optJSONObject("data");
        Klass klass = Klass.fromJSON(jData);
        KlassDao.insertOrUpdate(klass);

        // The user is read by the current account id, so the class is attached to whoever is
        // signed in when the response arrives.
        User user = UserDao.getUserById(AccountManager.getCurrentAccountId());
        user.classId = klass._id;
        // Wraps the data object in brackets to make a one-element array; for example, {"_id":5}
        // becomes [{"_id":5}].
        user.setKlassString("[" + jData.toString() + "]");
        UserDao.insertOrUpdate(user);
        this.klass = klass;
    }

    @Override
    protected String notifyStart() {
        return "s/class";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    protected Klass createHttpClient() {
        return klass;
    }
}
