/*
 * Fetches the users who applied to a chat, saves them through UserDao and returns them in the
 * order the server listed them.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatApplicantsRequest extends JsonProtocol{

    private long chatId;
    private List<User> applicants;

    public ChatApplicantsRequest(long chatId, ValueListener<List<User>> listener) {
        super(listener);
        this.chatId = chatId;
    }

    @Override
    protected void addParams(Map url) {
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONArray applicantsJson = json.optJSONArray("data");
        List<User> userApplicants = new ArrayList<>();
        // Entries that are not JSON objects give null from optJSONObject and are skipped, so the
        // list may be shorter than the array.
        for (int i = 0; i < applicantsJson.length(); i++) {
            JSONObject userJson = applicantsJson.optJSONObject(i);
            if (userJson != null) {
                userApplicants.add(User.fromJSON(userJson));
            }
        }
        // Saved in one batch before being kept as the result, so later lookups through UserDao
        // find these users.
        UserDao.insertOrUpdateAll(userApplicants);
        this.applicants = userApplicants;
    }

    @Override
    protected String notifyStart() {
        // For chatId 7 this gives s/chat/7/applies, read with GET.
        return String.format("s/chat/%d/applies", chatId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected Object getResult() {
        return getApplicants();
    }

    protected List<User> getApplicants() {
        return applicants;
    }

}
