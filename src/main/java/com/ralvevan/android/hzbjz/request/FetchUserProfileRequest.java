/*
 * Loads a user's profile with GET and stores it. Any users named in its teacherRanking are fetched
 * synchronously, then the parsed User is saved through UserDao. Its class string is parsed with
 * fastjson into KlassInMe entries, which are turned into Klass rows and saved through KlassDao.
 * getResult returns the User afterwards.
 */
package com.ralvevan.android.hzbjz.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralvevan.android.hzbjz.dao.KlassDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.entity.KlassInMe;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class FetchUserProfileRequest extends JsonProtocol {

    private User user;
    private long userId;

    public FetchUserProfileRequest(long userId, ValueListener<User> listener) {
        super(listener);

        this.userId = userId;
    }

    @Override
    protected String notifyStart() {
        return String.format("s/user/%d/profile", userId);
    }

    @Override
    protected void addParams(Map bo) {
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONObject jObj = json.optJSONObject("data");
        User user = User.fromJSON(jObj);
        // The ranking's users are fetched only when a ranking exists and names at least one id, so
        // an empty set never starts a request.
        if ( user.teacherRanking != null ) {
            Set<Long> userIds = user.teacherRanking.getUserIds();
            if ( userIds.size() > 0 ) {
                try {
                    UserFetchRequest.newInstance(userIds, null).executeSync();
                } catch (UserFetchRequest.AllUsersFetchedException e) {
                    // never mind
                }
            }
        }
        UserDao.insertOrUpdate(user);

        // An empty or null class string leaves KlassDao untouched. Otherwise each KlassInMe maps
        // to a Klass with only id, name and teacherId set, and the other Klass fields keep their
        // defaults.
        String klassString = user.getKlassString();
        if ( !TextUtils.isEmpty(klassString) ) {
            List<KlassInMe> klassList = JSON.parseArray(klassString, KlassInMe.class);
            List<Klass> klasses = new ArrayList<Klass>();
            for ( KlassInMe klassInMe : klassList ) {
                Klass klass = new Klass();
                klass._id = klassInMe.getClassId();
                klass.name = klassInMe.getClassName();
                klass.teacherId = klassInMe.getTeacherId();
                klasses.add(klass);
            }
            KlassDao.insertOrUpdateAll(klasses);
        }

        this.user = user;
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    protected User createHttpClient() {
        return user;
    }

}
