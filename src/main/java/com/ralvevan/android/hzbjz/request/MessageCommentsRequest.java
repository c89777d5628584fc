/*
 * Fetches up to 50 comments of a message with a GET to "s/message/{messageId}/comments",
 * optionally only those after a given id. Each comment is parsed and its author collected for a
 * synchronous user fetch. The comments are then saved through MessageCommentDao and sorted by
 * creation time before getResult hands the list to the callback.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.MessageCommentDao;
import com.ralvevan.android.hzbjz.entity.MessageComment;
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

public class MessageCommentsRequest extends JsonProtocol {

    /**
     * Sent as "count" on every request.
     */
    private final int                   pageSize = 50;
    private final List<MessageComment>  comments = new ArrayList<>();
    private long    messageId;
    /**
     * A value of 0 means no lower bound, and addParams then leaves "since" out.
     */
    private long    sinceId;

    @Override
    protected Object getResult() {
        return getData();
    }

    public MessageCommentsRequest(long messageId, long sinceId, AsyncCallbackTask.TaskCallback<List<MessageComment>> callback) {
        super(callback);
        this.messageId = messageId;
        this.sinceId = sinceId;
    }

    protected List<MessageComment> getData() {
        return comments;
    }

    @Override protected void onJsonSuccess(JSONObject json) {
        JSONArray dataJsonArray = json.optJSONArray("data");
        // A missing or empty array returns early, which leaves the list empty and skips both the
        // user fetch and the save.
        if (dataJsonArray == null || dataJsonArray.length() <= 0) {
            return;
        }

        MessageComment comment = null;
        Set<Long>           userIds  = new HashSet<>();
        int length = dataJsonArray.length();
        for (int i = 0; i < length; ++i) {
            JSONObject messageJson = dataJsonArray.optJSONObject(i);
            // Elements that are not JSON objects are skipped.
            if (messageJson == null) {
                continue;
            }

            comment = MessageComment.fromJSON(messageJson);
            userIds.add(comment.userId);
            comments.add(comment);
        }
        try {
            // Authors are fetched on the calling thread before the comments are saved;
            // AllUsersFetchedException is ignored.
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
        }

        if (comments.size() > 0) {
            MessageCommentDao.insertOrUpdateAll(comments);
        }

        // Sorting with MessageComment.createAtComparator happens after the save, so it changes
        // only the order handed to the callback.
        Collections.sort(comments, MessageComment.createAtComparator);
    }

    @Override protected void addParams(Map params) {
        if (sinceId != 0) {
            params.put("since", sinceId);
        }
        params.put("count", pageSize);
    }

    @Override
    protected String notifyStart() {
        return String.format("s/message/%d/comments", messageId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }
}
