package com.ralvevan.android.hzbjz.util;

import android.content.Intent;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.UnreadRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 未读计数: 从服务器 s/unread 获取, 更新后发送 {@link #UNREAD_ACTION} 广播.
 */
public class UnreadManager {

    public static final String UNREAD_ACTION = Hzb.packageName + ".util.UnreadManager.UNREAD_ACTION";

    private static UnreadManager instance;

    private int messageNew;
    private int messageActivity;
    private int complainingNew;
    private int complainingActivity;
    private int cash;
    private int sms;
    private final Map<Long, Integer> chats = new HashMap<>();
    private final Map<Long, Integer> chatApplies = new HashMap<>();
    private final Set<Long> questionAsk = new HashSet<>();
    private final Set<Long> questionAnswer = new HashSet<>();

    private UnreadRequest request;

    public static synchronized UnreadManager getInstance() {
        if (instance == null) {
            instance = new UnreadManager();
        }
        return instance;
    }

    /**
     * Fetches the counts; a fetch already running is not repeated.
     */
    public synchronized void doUpdate() {
        if (request == null) {
            request = new UnreadRequest(new UnreadCallback());
            request.execute();
        }
    }

    private synchronized void update(JSONObject data) {
        messageNew = data.optInt("messageNew");
        messageActivity = data.optInt("messageActivity");
        complainingNew = data.optInt("complainingNew");
        complainingActivity = data.optInt("complainingActivity");
        cash = data.optInt("cash");
        sms = data.optInt("sms");
        readCounts(data.optJSONObject("chats"), chats);
        readCounts(data.optJSONObject("chatApplies"), chatApplies);
        readIds(data.optJSONArray("questionAsk"), questionAsk);
        readIds(data.optJSONArray("questionAnswer"), questionAnswer);
    }

    private static void readCounts(JSONObject json, Map<Long, Integer> counts) {
        counts.clear();
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            counts.put(Long.valueOf(key), json.optInt(key));
        }
    }

    private static void readIds(JSONArray json, Set<Long> ids) {
        ids.clear();
        for (int i = 0; json != null && i < json.length(); i++) {
            ids.add(json.optLong(i));
        }
    }

    private static int sum(Map<Long, Integer> counts) {
        int total = 0;
        for (int count : counts.values()) {
            total += count;
        }
        return total;
    }

    public synchronized boolean showHomeTabUnread() {
        return showTrendUnread() || complainingNew > 0 || complainingActivity > 0;
    }

    public synchronized boolean showTrendUnread() {
        return messageNew > 0 || messageActivity > 0;
    }

    public synchronized boolean showChatUnread() {
        return sum(chats) + sum(chatApplies) > 0;
    }

    public synchronized int getCash() {
        return cash;
    }

    public synchronized void clearCash() {
        cash = 0;
    }

    public synchronized int getSms() {
        return sms;
    }

    public synchronized int getMessageActivityCount() {
        return messageActivity;
    }

    public synchronized void clearMessageActivityCount() {
        messageActivity = 0;
    }

    public synchronized void clearMessageNewCount() {
        messageNew = 0;
    }

    public synchronized int getComplainingActivityCount() {
        return complainingActivity;
    }

    public synchronized void clearComplainingActivityCount() {
        complainingActivity = 0;
    }

    public synchronized void clearComplainingNewCount() {
        complainingNew = 0;
    }

    public synchronized int getChatCount(long chatId) {
        Integer count = chats.get(chatId);
        return count == null ? 0 : count;
    }

    public synchronized int getChatApplyCount(long chatId) {
        Integer count = chatApplies.get(chatId);
        return count == null ? 0 : count;
    }

    public synchronized void clearChatCount(long chatId) {
        chats.remove(chatId);
    }

    public synchronized boolean isQuestionAskUnread(long questionId) {
        return questionAsk.contains(questionId);
    }

    public synchronized boolean isQuestionAnswerUnread(long questionId) {
        return questionAnswer.contains(questionId);
    }

    public synchronized void clearQuestionAskCount(long questionId) {
        questionAsk.remove(questionId);
    }

    public synchronized void clearQuestionAnswerCount(long questionId) {
        questionAnswer.remove(questionId);
    }

    private class UnreadCallback extends ValueListener<JSONObject> {
        @Override
        public void onSuccess(JSONObject data) {
            request = null;
            if (data != null) {
                update(data);
                Hzb.getContext().sendBroadcast(new Intent(UNREAD_ACTION));
            }
        }

        @Override
        public void onFailure(int statusCode, ApiException e, String msg) {
            request = null;
        }

        @Override
        public void onCancelled() {
            request = null;
        }
    }
}
