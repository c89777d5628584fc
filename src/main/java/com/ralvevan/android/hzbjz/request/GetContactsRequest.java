/*
 * GETs "s/contacts", parses the "contacts" array into users and refreshes the local contact list.
 * onJsonSuccess first fetches the users related to the contacts synchronously, then saves the
 * contacts themselves. Finally it replaces the stored ContactId set with the new ids, so a contact
 * missing from the reply drops out of the list. The parsed list is returned by getResult through
 * createHttpClient and stays null until a response has been handled.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.ContactId;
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

public class GetContactsRequest extends JsonProtocol {
    private List<User> users;

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    public GetContactsRequest(ValueListener<List<User>> listener) {
        super(listener);
    }

    @Override
    protected void addParams(Map map) {

    }

    @Override
    protected void onJsonSuccess(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONObject("data").optJSONArray("contacts");
        List<User> users = new ArrayList<>();
        // Ids are gathered in a set, so a user listed twice yields only one ContactId.
        Set<Long> uids = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jObj = array.optJSONObject(i);
            if (jObj != null) {
                User u = User.fromJSON(jObj);
                users.add(u);
                uids.add(u._id);
            }
        }

        // Sync the users related to the contacts
        Set<Long> relatedUserIds = User.getRelatedUserIds(users);
        try {
            // AllUsersFetchedException is caught, so the contacts are still saved when it is
            // thrown.
            UserFetchRequest.newInstance(relatedUserIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
            // do nothing
        }

        UserDao.insertOrUpdateAll(users);

        // Store database ids and clear old
        IdDao.deleteAll(ContactId.class);
        // Deleting before inserting makes the stored ids match this response exactly; for example,
        // stored {1,2} and a reply of {2,3} leave {2,3}.
        IdDao.insertIds(ContactId.class, uids);
        this.users = users;
    }

    @Override
    protected String notifyStart() {
        return "s/contacts";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }

    protected List<User> createHttpClient() {
        return users;
    }
}
