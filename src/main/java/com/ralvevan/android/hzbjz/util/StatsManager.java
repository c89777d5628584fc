/*
 * Keeps per-day, per-account usage counters in one JSON tree, statsJson, shaped as date (yyyyMMdd)
 * → account id → section → counter. init loads the tree from a file and registers the foreground
 * receiver, and flushData writes it back; counters change only in memory until then. Each counter
 * call goes through getCurrentAccountStats, which creates today's entry for the current account on
 * first use. When the foreground broadcast arrives, every date except today is queued and uploaded
 * one account at a time; UploadListener removes each entry once sent and schedules the next.
 * Invite and share events also send their own requests.
 */
package com.ralvevan.android.hzbjz.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.request.PostInviteStatRequest;
import com.ralvevan.android.hzbjz.request.PostShareStatRequest;
import com.ralvevan.android.hzbjz.request.PostStatRequest;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatsManager {
    private static final String RANKING_KEY = "ranking";
    private static final String ID_KEY = "_id";
    private static final String LAUNCH_TIMES_KEY = "launchTimes";
    private static final String MESSAGE_KEY = "message";
    private static final String HOME_REFRESH_TIMES_KEY = "homeRefreshTimes";
    private static final String HOME_DURATION_KEY = "homeDuration";
    private static final String HOME_ACTIVITY_UNREAD_KEY = "homeActivityUnread";
    private static final String HOME_OPEN_ACTIVITY_TIMES_KEY = "homeOpenActivityTimes";
    private static final String COMMENT_KEY = "comment";
    private static final String LOVE_KEY = "love";
    private static final String SHARE_KEY = "share";
    private static final String INVITE_KEY = "invite";
    private static final String BROWSE_IMAGE_KEY = "browseImage";
    private static final String DETAIL_KEY = "detail";
    private static final String PUBLISH_BUTTON_KEY = "publishButton";
    private static final String GOSSIP_KEY = "gossip";
    private static final String PUBLISH_KEY = "publish";
    private static final String REFRESH_KEY = "refresh";
    private static final String DURATION_KEY = "duration";
    private static final String ACTIVITY_UNREAD_KEY = "activityUnread";
    private static final String OPEN_ACTIVITY_TIMES_KEY = "openActivityTimes";
    private static final String QUESTION_KEY = "question";
    private static final String ANSWER_KEY = "answer";
    private static final String EXPENSIVE_KEY = "expensive";
    private static final String UNREAD_KEY = "unread";
    private static final String OPEN_UNREAD_KEY = "openUnread";
    private static final String CHAT_KEY = "chat";
    private static final String CHAT_TAB_KEY = "chatTab";
    private static final String CONVERSATION_KEY = "conversation";
    private static final String PROFILE_KEY = "profile";
    private static final String COIN_KEY = "coin";
    private static final String TAG = StatsManager.class.getSimpleName();
    /**
     * Eagerly created single instance; all callers share its state through getInstance.
     */
    private static final StatsManager INSTANCE = new StatsManager();
    private String gossipTag;
    private String questionTag;
    private String homeTag;
    /**
     * Null until loadData reads a non-empty file or ensureTodayAccount creates it.
     */
    JSONObject statsJson;
    private com.lidroid.xutils.cache.FileNameGenerator nameGenerator = new com.lidroid.xutils.cache.MD5FileNameGenerator();
    /**
     * Stored in the app's internal files directory under a name that nameGenerator derives from a
     * fixed string, so the path is the same on every run.
     */
    private String statFilePath = AudioFiles.getInternalFilesDir() + File.separator + nameGenerator.generate("hzb.stat.data");
    ResultListener inviteCallback = new ShareRequestListener(this);
    ResultListener shareCallback = new ShareTaskListener(this);
    PostInviteStatRequest inviteTask;
    PostShareStatRequest shareTask;
    /**
     * The three start times are 0 when no interval is open; the matching end method treats 0 as
     * "not started".
     */
    private long homeStartTime = 0;
    private long gossipStartTime = 0;
    private long questionStartTime = 0;
    private ResultListener<Void> uploadCallback = new UploadListener(this);
    /**
     * Queue of "date.account" keys; the head is the entry being uploaded and UploadListener
     * removes it only on success.
     */
    List<String> pendingUploads;
    /**
     * Non-null while an upload request is in flight; isUploading and uploadNext use it to allow
     * only one upload at a time.
     */
    PostStatRequest uploadTask;
    private BroadcastReceiver foregroundReceiver = new ForegroundReceiver(this);

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads saved stats before registering the receiver, so the first foreground broadcast already
     * sees earlier days to upload.
     */
    public void init() {
        loadData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hzb.action.enter.foreground");
        Hzb.getContext().registerReceiver(foregroundReceiver, intentFilter);
    }

    /**
     * Does nothing when no stats exist yet, so an empty file is never written over saved data.
     */
    public void flushData() {
        if (statsJson == null) {
            return;
        }
        BufferedWriter writer = null;
        try {
            // JSONObject.toString(4) pretty-prints with four-space indentation; the result is
            // logged and then passed through CommonUtil.cipherParam before being written.
            String content = statsJson.toString(4);

            Log.d(TAG, content);

            File file = new File(statFilePath);
            // Missing parent directories are created first; FileWriter then replaces any earlier
            // content of the file.
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (parent.exists() || parent.mkdirs()) {
                    file.createNewFile();
                }
            }
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(CommonUtil.cipherParam(content));
        } catch (IOException |JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Reads the whole file and passes it through CommonUtil.decipherParam; a missing file or bad
     * JSON is only logged, leaving statsJson null.
     */
    private void loadData() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(statFilePath));

            StringBuilder builder = new StringBuilder();
            char[] chars = new char[1024];
            int len;

            // Reads in 1024-character chunks until read returns -1, appending only the chars
            // actually read each time.
            while ((len = reader.read(chars)) != -1) {
                builder.append(chars, 0, len);
            }
            String content = CommonUtil.decipherParam(builder.toString());

            // Empty content leaves statsJson null, so flushData will not write until a counter
            // creates it.
            if (TextUtils.isEmpty(content)) {
                return;
            }

            statsJson = new JSONObject(content);
        } catch (IOException |JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Today's key in yyyyMMdd form, in the default time zone; entries are split by this key, so
     * counting that crosses midnight goes into a new day entry.
     */
    private String getTodayKey() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleFormat.format(cal.getTime());
    }

    /**
     * Builds the full counter set for a non-parent account: launch count, message, gossip,
     * question (with answer and expensive), chat and profile (with coin and ranking), all starting
     * at 0 and durations as longs.
     */
    private void initAccountStats(JSONObject json) {
        try {
            json.put(ID_KEY, AccountManager.getCurrentAccountId());
            json.put(LAUNCH_TIMES_KEY, 0);

            initMessageStats(json);

            JSONObject gossip = new JSONObject();
            gossip.put(PUBLISH_KEY, 0);
            gossip.put(LOVE_KEY, 0);
            gossip.put(COMMENT_KEY, 0);
            gossip.put(SHARE_KEY, 0);
            gossip.put(REFRESH_KEY, 0);
            gossip.put(DETAIL_KEY, 0);
            gossip.put(DURATION_KEY, 0L);
            gossip.put(ACTIVITY_UNREAD_KEY, 0);
            gossip.put(OPEN_ACTIVITY_TIMES_KEY, 0);
            json.put(GOSSIP_KEY, gossip);

            JSONObject question = new JSONObject();
            question.put(DETAIL_KEY, 0);
            question.put(ANSWER_KEY, 0);
            question.put(EXPENSIVE_KEY, 0);
            question.put(REFRESH_KEY, 0);
            question.put(DURATION_KEY, 0L);
            question.put(UNREAD_KEY, 0);
            question.put(OPEN_UNREAD_KEY, 0);
            json.put(QUESTION_KEY, question);

            initChatStats(json);

            JSONObject profile = new JSONObject();
            profile.put(COIN_KEY, 0);
            profile.put(RANKING_KEY, 0);
            json.put(PROFILE_KEY, profile);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void initMessageStats(JSONObject json) throws JSONException {
        JSONObject message = new JSONObject();
        message.put(HOME_REFRESH_TIMES_KEY, 0);
        message.put(HOME_DURATION_KEY, 0L);
        message.put(HOME_ACTIVITY_UNREAD_KEY, 0);
        message.put(HOME_OPEN_ACTIVITY_TIMES_KEY, 0);
        message.put(COMMENT_KEY, 0);
        message.put(LOVE_KEY, 0);
        message.put(SHARE_KEY, 0);
        message.put(BROWSE_IMAGE_KEY, 0);
        message.put(DETAIL_KEY, 0);
        message.put(PUBLISH_BUTTON_KEY, 0);
        json.put(MESSAGE_KEY, message);
    }

    /**
     * Parent accounts get no gossip section, no answer or expensive question counters and no
     * profile ranking, so calls for those counters find no key and leave the stats unchanged.
     */
    private void initParentStats(JSONObject json) {
        try {
            json.put(ID_KEY, AccountManager.getCurrentAccountId());
            json.put(LAUNCH_TIMES_KEY, 0);

            initMessageStats(json);

            JSONObject question = new JSONObject();
            question.put(DETAIL_KEY, 0);
            question.put(REFRESH_KEY, 0);
            question.put(DURATION_KEY, 0L);
            question.put(UNREAD_KEY, 0);
            question.put(OPEN_UNREAD_KEY, 0);
            json.put(QUESTION_KEY, question);

            initChatStats(json);

            JSONObject profile = new JSONObject();
            profile.put(COIN_KEY, 0);
            json.put(PROFILE_KEY, profile);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void initChatStats(JSONObject json) throws JSONException {
        JSONObject chat = new JSONObject();
        chat.put(CHAT_TAB_KEY, 0);
        chat.put(CONVERSATION_KEY, 0);
        json.put(CHAT_KEY, chat);
    }

    /**
     * Makes sure statsJson, today's object and the current account's object all exist; the account
     * object gets the parent or non-parent layout only when it is first created.
     */
    private void ensureTodayAccount() {
        if (statsJson == null) {
            statsJson = new JSONObject();
        }
        String todayKey = getTodayKey();
        JSONObject today = statsJson.optJSONObject(todayKey);
        if (today == null) {
            today = new JSONObject();
            try {
                statsJson.put(todayKey, today);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        // Account ids are stored as string keys, e.g. id 42 → "42", which is also how
        // collectPendingUploads and uploadNext read them back.
        String accountKey = String.valueOf(AccountManager.getCurrentAccountId());
        JSONObject account = today.optJSONObject(accountKey);
        if (account == null) {
            account = new JSONObject();
            if (AccountManager.isCurrentAccountParent()) {
                initParentStats(account);
            } else {
                initAccountStats(account);
            }
            try {
                today.put(accountKey, account);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Returns null when the current account id is -1, so no counting happens without an account;
     * otherwise it creates today's entry if needed and returns it.
     */
    private JSONObject getCurrentAccountStats() {
        if (AccountManager.getCurrentAccountId() == -1) {
            return null;
        }
        ensureTodayAccount();
        String todayKey = getTodayKey();
        return statsJson.optJSONObject(todayKey).optJSONObject(String.valueOf(AccountManager.getCurrentAccountId()));
    }

    /**
     * Each section getter returns the named child of today's account stats, or null when there is
     * no account or the section is absent for this account type.
     */
    private JSONObject getMessageStats() {
        if (AccountManager.getCurrentAccountId() == -1) {
            return null;
        }
        JSONObject accountStats = getCurrentAccountStats();
        return accountStats.optJSONObject(MESSAGE_KEY);
    }

    private JSONObject getGossipStats() {
        if (AccountManager.getCurrentAccountId() == -1) {
            return null;
        }
        JSONObject accountStats = getCurrentAccountStats();
        return accountStats.optJSONObject(GOSSIP_KEY);
    }

    private JSONObject getQuestionStats() {
        if (AccountManager.getCurrentAccountId() == -1) {
            return null;
        }
        JSONObject accountStats = getCurrentAccountStats();
        return accountStats.optJSONObject(QUESTION_KEY);
    }

    private JSONObject getChatStats() {
        if (AccountManager.getCurrentAccountId() == -1) {
            return null;
        }
        JSONObject accountStats = getCurrentAccountStats();
        return accountStats.optJSONObject(CHAT_KEY);
    }

    private JSONObject getProfileStats() {
        if (AccountManager.getCurrentAccountId() == -1) {
            return null;
        }
        JSONObject accountStats = getCurrentAccountStats();
        return accountStats.optJSONObject(PROFILE_KEY);
    }

    /**
     * Adds only to keys already present, so counters missing from an account's layout are ignored;
     * a null object is also ignored, which is how the -1 account case is absorbed.
     */
    private void addInt(JSONObject json, String key, int val) {
        if (json != null && json.has(key)) {
            int prevVal = json.optInt(key);
            int nextVal = prevVal + val;
            try {
                json.put(key, nextVal);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Same rule as addInt but with long arithmetic, used for durations in milliseconds.
     */
    private void addLong(JSONObject json, String key, long val) {
        if (json != null && json.has(key)) {
            long prevVal = json.optLong(key);
            long nextVal = prevVal + val;
            try {
                json.put(key, nextVal);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Called by ForegroundReceiver on each foreground broadcast.
     */
    public void incLaunchTimes() {
        JSONObject accountStats = getCurrentAccountStats();
        addInt(accountStats, LAUNCH_TIMES_KEY, 1);
    }

    public void incMessageHomeRefreshTimes() {
        JSONObject messageStats = getMessageStats();
        addInt(messageStats, HOME_REFRESH_TIMES_KEY, 1);
    }

    private void addHomeDuration(long duration) {
        JSONObject messageStats = getMessageStats();
        addLong(messageStats, HOME_DURATION_KEY, duration);
    }

    public void incMessageHomeActivityUnread() {
        JSONObject messageStats = getMessageStats();
        addInt(messageStats, HOME_ACTIVITY_UNREAD_KEY, 1);
    }

    public void incMessageHomeOpenActivityTimes() {
        JSONObject messageStats = getMessageStats();
        addInt(messageStats, HOME_OPEN_ACTIVITY_TIMES_KEY, 1);
    }

    public void incMessageComment() {
        JSONObject messageStats = getMessageStats();
        addInt(messageStats, COMMENT_KEY, 1);
    }

    public void incMessageLove() {
        JSONObject messageStats = getMessageStats();
        addInt(messageStats, LOVE_KEY, 1);
    }

    /**
     * Sends an invite request with the given value before counting, so the request is sent even
     * when there is no current account.
     */
    public void incMessageInvite(int email) {
        sendInvite(email);

        JSONObject messageStats = getMessageStats();
        addInt(messageStats, INVITE_KEY, 1);
    }

    /**
     * Sends a share request first, then adds one to the message share counter.
     */
    public void incMessageShare() {
        sendShareRequest();

        JSONObject messageStats = getMessageStats();
        addInt(messageStats, SHARE_KEY, 1);
    }

    public void incMessageBrowseImage() {
        JSONObject messageStats = getMessageStats();
        addInt(messageStats, BROWSE_IMAGE_KEY, 1);
    }

    public void incMessageDetail() {
        JSONObject messageStats = getMessageStats();
        addInt(messageStats, DETAIL_KEY, 1);
    }

    public void incMessagePublishButton() {
        JSONObject messageStats = getMessageStats();
        addInt(messageStats, PUBLISH_BUTTON_KEY, 1);
    }

    /**
     * Each call replaces inviteTask with a new request; ShareRequestListener sets it back to null
     * when the request ends.
     */
    private void sendInvite(int email) {
        inviteTask = new PostInviteStatRequest(inviteCallback, email);
        inviteTask.execute();
    }

    /**
     * Each call replaces shareTask with a new request; ShareTaskListener sets it back to null when
     * the request ends.
     */
    private void sendShareRequest() {
        shareTask = new PostShareStatRequest(shareCallback);
        shareTask.execute();
    }

    public void incGossipPublish() {
        JSONObject gossipStats = getGossipStats();
        addInt(gossipStats, PUBLISH_KEY, 1);
    }

    private void addGossipDuration(long duration) {
        JSONObject gossipStats = getGossipStats();
        addLong(gossipStats, DURATION_KEY, duration);
    }

    public void incGossipLove() {
        JSONObject gossipStats = getGossipStats();
        addInt(gossipStats, LOVE_KEY, 1);
    }

    public void incGossipComment() {
        JSONObject gossipStats = getGossipStats();
        addInt(gossipStats, COMMENT_KEY, 1);
    }

    public void incGossipShare() {
        JSONObject gossipStats = getGossipStats();
        addInt(gossipStats, SHARE_KEY, 1);
    }

    public void incGossipRefresh() {
        JSONObject gossipStats = getGossipStats();
        addInt(gossipStats, REFRESH_KEY, 1);
    }

    public void incGossipDetail() {
        JSONObject gossipStats = getGossipStats();
        addInt(gossipStats, DETAIL_KEY, 1);
    }

    public void incGossipActivityUnread() {
        JSONObject gossipStats = getGossipStats();
        addInt(gossipStats, ACTIVITY_UNREAD_KEY, 1);
    }

    public void incGossipOpenActivityTimes() {
        JSONObject gossipStats = getGossipStats();
        addInt(gossipStats, OPEN_ACTIVITY_TIMES_KEY, 1);
    }

    public void incQuestionDetail() {
        JSONObject questionStats = getQuestionStats();
        addInt(questionStats, DETAIL_KEY, 1);
    }

    public void incQuestionAnswer() {
        JSONObject questionStats = getQuestionStats();
        addInt(questionStats, ANSWER_KEY, 1);
    }

    public void incQuestionExpensive() {
        JSONObject questionStats = getQuestionStats();
        addInt(questionStats, EXPENSIVE_KEY, 1);
    }

    public void incQuestionRefresh() {
        JSONObject questionStats = getQuestionStats();
        addInt(questionStats, REFRESH_KEY, 1);
    }

    private void addQuestionDuration(long duration) {
        JSONObject questionStats = getQuestionStats();
        addLong(questionStats, DURATION_KEY, duration);
    }

    public void incQuestionUnread() {
        JSONObject questionStats = getQuestionStats();
        addInt(questionStats, UNREAD_KEY, 1);
    }

    public void incQuestionOpenUnread() {
        JSONObject questionStats = getQuestionStats();
        addInt(questionStats, OPEN_UNREAD_KEY, 1);
    }

    public void incChatTab() {
        JSONObject chatStats = getChatStats();
        addInt(chatStats, CHAT_TAB_KEY, 1);
    }

    public void incChatConversation() {
        JSONObject chatStats = getChatStats();
        addInt(chatStats, CONVERSATION_KEY, 1);
    }

    /**
     * Adds one to the profile coin counter when the current account's layout has it.
     */
    public void incProfileCoin() {
        JSONObject profileStats = getProfileStats();
        addInt(profileStats, COIN_KEY, 1);
    }

    /**
     * Parent accounts have no ranking key, so this changes nothing for them.
     */
    public void incProfileRanking() {
        JSONObject profileStats = getProfileStats();
        addInt(profileStats, RANKING_KEY, 1);
    }

    /**
     * A new start overwrites any open interval and its tag, so only the latest resumed screen is
     * timed.
     */
    public void startHomeDuration(String tag) {
        Log.d(TAG, "startHomeDuration " + tag);
        homeStartTime = Calendar.getInstance().getTimeInMillis();
        homeTag = tag;
    }

    public void endHomeDuration(String tag) {
        if (homeStartTime == 0) {
            return;
        }
        // The pausing screen must be the one that started the interval; a pause from an older
        // screen after a newer one resumed is ignored.
        if (!tag.equals(homeTag)) {
            return;
        }
        Log.d(TAG, "endHomeDuration " + tag);
        // Adds the elapsed time in milliseconds: a start at 10000 and end at 25000 adds 15000 to
        // homeDuration, then the interval is closed.
        addHomeDuration(Calendar.getInstance().getTimeInMillis() - homeStartTime);
        homeStartTime = 0;
        homeTag = null;
    }

    public void startGossipDuration(String tag) {
        Log.d(TAG, "startGossipDuration");
        gossipStartTime = Calendar.getInstance().getTimeInMillis();
        gossipTag = tag;
    }

    /**
     * Same tag and start-time rules as endHomeDuration, but the time goes to the gossip duration.
     */
    public void endGossipDuration(String tag) {
        if (gossipStartTime == 0) {
            return;
        }
        if (!tag.equals(gossipTag)) {
            return;
        }
        Log.d(TAG, "endGossipDuration");
        addGossipDuration(Calendar.getInstance().getTimeInMillis() - gossipStartTime);
        gossipStartTime = 0;
        gossipTag = null;
    }

    public void startQuestionDuration(String tag) {
        Log.d(TAG, "startQuestionDuration");
        questionStartTime = Calendar.getInstance().getTimeInMillis();
        questionTag = tag;
    }

    /**
     * Same tag and start-time rules as endHomeDuration, but the time goes to the question
     * duration.
     */
    public void endQuestionDuration(String tag) {
        if (questionStartTime == 0) {
            return;
        }
        if (!tag.equals(questionTag)) {
            return;
        }
        Log.d(TAG, "endQuestionDuration");
        addQuestionDuration(Calendar.getInstance().getTimeInMillis() - questionStartTime);
        questionStartTime = 0;
        questionTag = null;
    }

    /**
     * Picks the timer from the lowercased class name, and the first match wins: "message" is
     * tested before "complain" and then "question", and other screens start no timer.
     */
    public void onActivityResume(BaseActivity activity) {
        String name = activity.getClass().getSimpleName().toLowerCase();
        if (name.contains("message")) {
            startHomeDuration(activity.getClass().getSimpleName());
        } else if (name.contains("complain")) {
            startGossipDuration(activity.getClass().getSimpleName());
        } else if (name.contains("question")) {
            startQuestionDuration(activity.getClass().getSimpleName());
        }
    }

    /**
     * Uses the same name rules as onActivityResume, so a screen always closes the same timer it
     * opened.
     */
    public void onActivityPause(BaseActivity activity) {
        String name = activity.getClass().getSimpleName().toLowerCase();
        if (name.contains("message")) {
            endHomeDuration(activity.getClass().getSimpleName());
        } else if (name.contains("complain")) {
            endGossipDuration(activity.getClass().getSimpleName());
        } else if (name.contains("question")) {
            endQuestionDuration(activity.getClass().getSimpleName());
        }
    }

    /**
     * Queues one key per account under every date except today, since today's counts may still
     * grow.
     */
    final void collectPendingUploads() {
        if (statsJson == null) {
            return;
        }
        List<String> pendingUploads = new ArrayList<>();
        String todayKey = getTodayKey();
        // Dates come in whatever order statsJson.keys returns them, so upload order between days
        // is not fixed.
        Iterator<String> dates = statsJson.keys();
        while (dates.hasNext()) {
            String date = dates.next();
            if (date.equals(todayKey)) {
                continue;
            }
            JSONObject today = statsJson.optJSONObject(date);
            Iterator<String> accounts = today.keys();
            while (accounts.hasNext()) {
                String account = accounts.next();

                // Key form is date + "." + account id; uploadNext splits it at the first dot, and
                // a yyyyMMdd date has none.
                String key = String.format("%s.%s", date, account);
                pendingUploads.add(key);
            }
        }

        // An empty result keeps the old queue and starts nothing, so uploadNext is reached only
        // with at least one key.
        if (pendingUploads.size() != 0) {
            this.pendingUploads = pendingUploads;
            uploadNext();
        }
    }

    /**
     * A cancelled request counts as finished, so a new upload may start even before its listener
     * clears uploadTask.
     */
    final boolean isUploading() {
        return uploadTask != null && !uploadTask.isCancelled();
    }

    /**
     * Leaves the head key in the queue while sending; UploadListener.onSuccess removes it and
     * triggers the next, while failure or cancel only clear uploadTask, so the key is queued again
     * on the next collection.
     */
    final void uploadNext() {
        if (isUploading()) {
            return;
        }

        String key = pendingUploads.get(0);
        int lastDot = key.indexOf(".");
        String date = key.substring(0, lastDot);
        String account = key.substring(lastDot + 1);
        JSONObject today = statsJson.optJSONObject(date);
        JSONObject json = today.optJSONObject(account);
        // The request receives the date and that account's JSON object for that date.
        uploadTask = new PostStatRequest(date, json, uploadCallback);
        uploadTask.execute();
    }

}
