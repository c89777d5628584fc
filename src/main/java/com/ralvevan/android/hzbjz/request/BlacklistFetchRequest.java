/*
 * Loads the blacklist as a list of user ids, makes sure each user is in the local store, then
 * returns the User records in the server's order.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlacklistFetchRequest extends JsonProtocol {

    private List<User> blacklist;

    public BlacklistFetchRequest(ValueListener<List<User>> listener) {
        super(listener);
    }

    @Override
    protected void addParams(Map url) {
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        // The data array holds plain ids; optLong yields 0 for any entry that is not a number.
        JSONArray blacklistJson = json.optJSONArray("data");
        Set<Long> userIds = new HashSet<>();
        for (int i = 0; i < blacklistJson.length(); i++) {
            userIds.add(blacklistJson.optLong(i));
        }

        // Fetches only the ids not yet in UserDao; the exception means all of them were local, so
        // nothing is requested.
        try {
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
        }

        // Built from the array rather than the set, so the order and any repeated ids from the
        // server are kept; each entry is read back from UserDao after the fetch above.
        blacklist = new ArrayList<>();
        for (int n = 0; n < blacklistJson.length(); n++) {
            long userId = blacklistJson.optLong(n);
            blacklist.add(UserDao.getUserById(userId));
        }
    }

    @Override
    protected String notifyStart() {
        return "s/blacklist";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected Object getResult() {
        return getBlacklist();
    }

    protected List<User> getBlacklist() {
        return blacklist;
    }

}
