/*
 * GETs up to 50 comments of one complaining, caches them and returns them sorted by creation time.
 * A since value is passed only when it is non-zero. onJsonSuccess parses each non-null array
 * entry, collects the commenters' ids and fetches those users synchronously, then saves the
 * comments in bulk and sorts them. The comments list is a final field filled in place and returned
 * by getResult through createHttpClient, so it stays empty when the response has no data.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.MessageCommentDao;
import com.ralvevan.android.hzbjz.entity.ComplainingComment;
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

public class GetCommentsRequest extends JsonProtocol {
    private final int PAGE_SIZE = 50;
    private final List<ComplainingComment> comments = new ArrayList<>();
    private long complainingId;
    private long since;

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    public GetCommentsRequest(long complainingId, long since,
                              AsyncCallbackTask.TaskCallback<List<ComplainingComment>> callback) {
        super(callback);
        this.complainingId = complainingId;
        this.since = since;
    }

    protected List<ComplainingComment> createHttpClient() {
        return comments;
    }

    @Override
    protected void onJsonSuccess(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("data");
        if (array != null && array.length() > 0) {
            new HashSet<Long>();
            Set<Long> userIds = new HashSet<>();
            int count = array.length();

            for (int i = 0; i < count; i++) {
                JSONObject jObj = array.optJSONObject(i);
                if (jObj != null) {
                    ComplainingComment comment = ComplainingComment.fromJSON(jObj);
                    // A set keeps each commenter once, even if they wrote several comments.
                    userIds.add(comment.userId);
                    comments.add(comment);
                }
            }

            try {
                // executeSync runs the user fetch to completion before the save and sort.
                // AllUsersFetchedException is caught, so those steps still run when it is thrown.
                UserFetchRequest.newInstance(userIds, null).executeSync();
            } catch (UserFetchRequest.AllUsersFetchedException e) {
                // Do nothing
            }

            // Null entries are skipped during parsing, so the list can still be empty even when
            // the array was not.
            if (comments.size() > 0) {
                MessageCommentDao.insertOrUpdateAll(comments);
            }

            // Sorts the returned list in place with createAtComparator, after it has been saved.
            Collections.sort(comments, ComplainingComment.createAtComparator);
        }
    }

    @Override
    protected void addParams(Map map) {
        // A since of zero sends no since parameter, while the page size is always sent.
        if (since != 0) {
            map.put("since", since);
        }
        map.put("count", PAGE_SIZE);
    }

    @Override
    protected String notifyStart() {
        return String.format("s/complaining/%d/comments", complainingId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }
}
