/*
 * Loads a page of messages for either the home feed or the user's own feed with a GET to
 * "s/home/messages" or "s/my/messages", paged by "until" and "count". After a synchronous fetch of
 * every referenced user, it saves the parsed messages, their embedded comments and one id entry
 * per message (MessageIdHome or MessageIdMe). A refresh, marked by untilId equal to
 * REFRESH_CURSOR, first clears that feed's id list, and on the home feed it also clears the
 * new-message count.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.MessageCommentDao;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.dao.MessageIdDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.entity.MessageId;
import com.ralvevan.android.hzbjz.entity.MessageIdHome;
import com.ralvevan.android.hzbjz.entity.MessageIdMe;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListRequest extends JsonProtocol {

    /**
     * Passed as untilId to ask for the newest page: no "until" is sent, and the feed's stored ids
     * are wiped first.
     */
    public static final int     REFRESH_CURSOR = -1;
    /**
     * Used in place of a count of 0.
     */
    public static final int     DEFAULT_COUNT = 20;
    private static final String PATH_FORMAT = "s/%s/messages";
    private static final String HOME_TYPE = "home";
    private static final String MY_TYPE = "my";

    private final List<Message> messages = new ArrayList<>();
    /**
     * Either "home" or "my"; it fills PATH_FORMAT and decides which MessageId subclass is built
     * for each message.
     */
    private final String        type;
    private final boolean       paged;
    private final long          untilId;
    private final int           count;

    /**
     * The MessageId subclass whose stored list is cleared on refresh and extended with this page's
     * ids.
     */
    private Class<?>            entityClass;

    @Override
    protected Object getResult() {
        return getData();
    }

    /**
     * Protected, so callers go through the two factory methods, which pair each type with its id
     * class.
     */
    protected MessageListRequest(String type, Class<?> entityClass, boolean paged, long untilId, int count, AsyncCallbackTask.TaskCallback<List<Message>> callback) {
        super(callback);

        this.type = type;
        this.entityClass = entityClass;
        this.paged = paged;
        this.untilId = untilId;
        // Only 0 is replaced: for example, count 0 becomes 20, while a negative count is kept and
        // then left out by addParams.
        this.count = count == 0 ? DEFAULT_COUNT : count;
    }

    public static MessageListRequest createHomeRequest(long untilId, int count, AsyncCallbackTask.TaskCallback<List<Message>> callback) {
        return new MessageListRequest(HOME_TYPE, MessageIdHome.class, true, untilId, count, callback);
    }

    public static MessageListRequest createMyTrendRequest(long untilId, int count, AsyncCallbackTask.TaskCallback<List<Message>> callback) {
        return new MessageListRequest(MY_TYPE, MessageIdMe.class, true, untilId, count, callback);
    }

    protected List<Message> getData() {
        return messages;
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        // The wipe happens before the data check, so a refresh that returns no messages leaves the
        // feed's id list empty.
        if (untilId == REFRESH_CURSOR) {
            MessageIdDao.deleteAll(entityClass);
        }
        JSONArray           dataJsonArray = json.optJSONArray("data");
        if (dataJsonArray == null || dataJsonArray.length() <= 0) {
            return;
        }

        Message             message      = null;
        JSONObject          messageJson  = null;
        List<MessageId> messageIds = new ArrayList<>();
        Set<Long>           userIds      = new HashSet<>();
        List<MessageComment> commentList = new ArrayList<>();
        int length       = dataJsonArray.length();

        for (int i = 0; i < length; ++i) {
            messageJson = dataJsonArray.optJSONObject(i);
            if (messageJson == null) {
                continue;
            }

            message = Message.fromJSON(messageJson);
            // Each id entry stores createAt next to the message id.
            if (HOME_TYPE.equals(type)) {
                messageIds.add(new MessageIdHome(message._id, message.createAt));
            } else {
                messageIds.add(new MessageIdMe(message._id, message.createAt));
            }
            userIds.add(message.userId);
            // Null loves or participants are skipped rather than added.
            if (message.loves != null) {
                userIds.addAll(message.loves);
            }
            if (message.participants != null) {
                userIds.addAll(message.participants);
            }
            messages.add(message);

            if (message.comments != null) {
                commentList.addAll(message.comments);
                // commentList holds the comments of every message parsed so far, so authors from
                // earlier messages are added again; the set keeps each id once.
                for (MessageComment comment1 : commentList) {
                    userIds.add(comment1.userId);
                }
            }
        }

        try {
            // Runs on the calling thread before anything is saved; AllUsersFetchedException is
            // ignored.
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
        }

        if (messages.size() > 0) {
            MessageDao.insertOrUpdateAll(messages);
        }

        if (commentList.size() > 0) {
            MessageCommentDao.insertOrUpdateAll(commentList);
        }

        // Still called with an empty list when every element was skipped as a non-object.
        MessageIdDao.insertIds(entityClass, messageIds);

        // Only the home feed counts refreshes, and only a home refresh, not a later page, clears
        // the unread new-message count.
        if (HOME_TYPE.equals(type)) {
            StatsManager.getInstance().incMessageHomeRefreshTimes();
            if (untilId == REFRESH_CURSOR) {
                UnreadManager.getInstance().clearMessageNewCount();
            }
        }
    }

    @Override
    protected void addParams(Map params) {
        // Both factory methods set paged to true. For example, untilId 1234 with count 20 puts
        // "until" 1234 and "count" 20, while REFRESH_CURSOR with count 20 puts only "count" 20.
        if (paged) {
            if (untilId != REFRESH_CURSOR) {
                params.put("until", untilId);
            }
            if (count > 0) {
                params.put("count", count);
            }
        }
    }

    @Override
    protected String notifyStart() {
        return String.format(PATH_FORMAT, type);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }
}
