/*
 * Loads the member list of a class with GET, then fills in each member's avatar from user records.
 * The ids of the parsed members are fetched synchronously through UserFetchRequest before UserDao
 * is read. Each member whose id matches a stored user gets that user's first icon URL, and the
 * list is saved through OptionDao before getResult returns it.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.OptionDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.PeopleInClass;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchClassMembersRequest extends JsonProtocol {

    private List<PeopleInClass> members;
    private long classId;

    public FetchClassMembersRequest(long classId, AsyncCallbackTask.TaskCallback<List<PeopleInClass>> callback) {
        super(callback);

        this.classId = classId;
    }

    @Override
    protected String notifyStart() {
        return String.format("s/contacts/%d/members", classId);
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONArray jArr = json.optJSONArray("data");
        List<PeopleInClass> members = new ArrayList<PeopleInClass>();
        for (int i = 0; i < jArr.length(); i++) {
            PeopleInClass member = PeopleInClass.fromJson(jArr.optJSONObject(i));
            members.add(member);
        }

        // A set drops duplicate ids, so each user is fetched and looked up once even if the same
        // member id appears twice in the response.
        Set<Long> userIds = new HashSet<Long>();
        for (PeopleInClass member : members) {
            userIds.add(member._id);
        }
        // AllUsersFetchedException is swallowed so the avatar step still runs, and the user
        // records are read from UserDao in either case.
        try {
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
            // ignore
        }
        // Copy each member's avatar URL from the stored user records.
        List<User> users = new ArrayList<User>();
        for (Long id : userIds) {
            users.add(UserDao.getEntityById(User.class, id));
        }
        // Every stored user is compared with every member, so a class of 30 members makes 30 times
        // 30 id comparisons here.
        for (User user : users) {
            for (PeopleInClass member : members) {
                if (member._id == user._id) {
                    member.setAvatar(user.icon.getUrl(0));
                }
            }
        }

        OptionDao.insertOrUpdateAll(members);

        this.members = members;
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    protected List<PeopleInClass> createHttpClient() {
        return members;
    }

}
