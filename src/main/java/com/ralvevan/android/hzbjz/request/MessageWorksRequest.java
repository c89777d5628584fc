/*
 * Fetches the works attached to a message with a GET to "s/message/{messageId}/works", sending no
 * parameters. Each "data" element becomes a Works whose author id is collected. The users are
 * fetched synchronously, the works are saved through ExportDao, and the list is sorted by creation
 * time before getResult returns it.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.ExportDao;
import com.ralvevan.android.hzbjz.entity.Works;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageWorksRequest extends JsonProtocol {

    private final int         pageSize = 50;
    private       long        untilId;
    private final List<Works> works    = new ArrayList<>();
    private       long        messageId;

    @Override
    protected Object getResult() {
        return getData();
    }

    public MessageWorksRequest(long messageId, AsyncCallbackTask.TaskCallback<List<Works>> callback) {
        super(callback);
        this.messageId = messageId;
    }

    protected List<Works> getData() {
        return works;
    }

    @Override protected void onJsonSuccess(JSONObject json) {
        JSONArray dataJsonArray = json.optJSONArray("data");
        // A missing or empty array returns early, leaving the list empty and skipping the user
        // fetch and the save.
        if (dataJsonArray == null || dataJsonArray.length() <= 0) {
            return;
        }

        // This local works shadows the field of the same name, so the field is reached as
        // this.works in the loop and below.
        Works             works          = null;
        JSONObject        messageJson    = null;
        Set<Long>         userIds        = new HashSet<>();
        int               length         = dataJsonArray.length();
        for (int i = 0; i < length; ++i) {
            messageJson = dataJsonArray.optJSONObject(i);
            // Elements that are not JSON objects are skipped.
            if (messageJson == null) {
                continue;
            }
            works = Works.fromJSON(messageJson);
            userIds.add(works.userId);
            this.works.add(works);
        }

        try {
            // Runs on the calling thread before the save; AllUsersFetchedException is swallowed.
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
        }

        if (this.works.size() > 0) {
            ExportDao.insertOrUpdateAll(this.works);
        }

        // Sorted after saving, so Works.createAtComparator affects only the order returned to the
        // callback.
        Collections.sort(this.works, Works.createAtComparator);
    }

    @Override protected void addParams(Map params) {
    }

    @Override
    protected String notifyStart() {
        return String.format("s/message/%d/works", messageId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }
}
