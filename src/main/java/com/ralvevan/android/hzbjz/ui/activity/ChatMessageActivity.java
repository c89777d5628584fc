/*
 * Runs a chat screen: it shows stored and fetched messages in a pull-to-refresh list, sends text,
 * image and voice messages, and relays each sent message over a WebSocket. At start it takes a
 * chat id or a user id from the intent; with only a user id, it first asks the server for the
 * chat. Images and voice are uploaded first, and their upload callbacks then send the message
 * through MessageSendRequest. Each send ends in a ChatCallback, which records the chat, appends
 * the returned last message and pushes it to the socket. Each kind of request lives in its own
 * field and is not restarted while that field holds a request that is not cancelled.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.ChatMessageDao;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.ChatMessage;
import com.ralvevan.android.hzbjz.entity.ChatReturnEntity;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.request.ChatMessagesRequest;
import com.ralvevan.android.hzbjz.request.FileUploadRequest;
import com.ralvevan.android.hzbjz.request.MessageSendRequest;
import com.ralvevan.android.hzbjz.request.UserChatRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ChatMessageAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.ui.widget.EditorSend;
import com.ralvevan.android.hzbjz.ui.widget.RecordVoiceStateView;
import com.ralvevan.android.hzbjz.util.AppUtils;
import com.ralvevan.android.hzbjz.util.AudioPlayer;
import com.ralvevan.android.hzbjz.util.Base64Encoder;
import com.ralvevan.android.hzbjz.util.PushHelper;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.ralvevan.android.hzbjz.websocket.SocketClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URI;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageActivity extends PullToRefreshListActivity {
    /**
     * Request code used to recognise the result that comes back from the chat settings screen.
     */
    private static final int REQUEST_CHAT_SETTING = 1001;
    private static final String TAG = "ChatMessageActivity";
    private ChatMessagesRequest messageListRequest;

    EditorSend editor;
    RecordVoiceStateView recordVoiceView;

    /**
     * Stays null until a ChatCallback succeeds. onCreate reads the title from the local store
     * instead.
     */
    Chat chat;

    /**
     * Path of the picked image, kept until onResume, where hasPendingImage triggers its upload.
     */
    String pendingImagePath;
    Image image;
    String imageUrl;
    String imageName;
    long imageSize;
    FileUploadRequest.ImageFileUpload imageUploadRequest;
    FileUploadRequest.UrlFileUpload voiceUploadRequest;
    /**
     * -1 means the chat is not known yet. loadData, onDataReady and the local message load all do
     * nothing in that state.
     */
    long chatId = -1;
    private long userId = -1;
    private MessageSendRequest messageSendRequest;
    UserChatRequest chatByUserRequest;
    /**
     * Checked by ChatMessageLoadTask before it writes the list, and reset to false before that
     * task starts.
     */
    private boolean isLoadCancelled = false;

    private boolean hasPendingImage = false;
    private ValueListener<Image> imageUploadCallback = new ImageSendTask(this);
    private ValueListener<String> voiceUploadCallback = new AudioSendTask(this);

    /**
     * The flag selects the failure handling: 0 (text) goes to the common error handler, while 1
     * (voice) and 2 (image) offer a resend dialog.
     */
    private ValueListener<Chat> textSendCallback = new ChatCallback(0);
    private ValueListener<Chat> imageSendCallback = new ChatCallback(2);
    private ValueListener<Chat> voiceSendCallback = new ChatCallback(1);
    private ValueListener<Chat> userCallback = new ChatLoadCallback(this);
    /**
     * The two list callbacks differ only in direction: forward replaces the list, and backward
     * inserts results at the front.
     */
    private ChatMessageListCallback forwardCallback = new ChatMessageListCallback(LoadDirection.FORWARD);
    private ChatMessageListCallback backwardCallback = new ChatMessageListCallback(LoadDirection.BACKWARD);
    // Socket auth header: encoded current date, then encoded account id joined with twice the date
    List<BasicNameValuePair> authHeaders = Arrays
            .asList(new BasicNameValuePair[]{
                    new BasicNameValuePair("Authentication", Base64Encoder.encode(AppUtils.getCurrentDate().getBytes())
                            + " "
                            + Base64Encoder
                            .encode((AccountManager.getCurrentAccountId() + ""
                                    + Integer.parseInt(AppUtils.getCurrentDate()) * 2)
                                    .getBytes()))});
    /**
     * Uses the configured host. The socket is opened in onInitData and closed in onDestroy.
     * Because authHeaders is declared above, it is already built when this initializer runs.
     */
    SocketClient socketClient = new SocketClient(URI.create("ws://" + Hzb.getConfig().getHost() + "socket"), new ChatSocketListener(this), authHeaders);

    /**
     * doInBackground simply hands back the first message, and onPostExecute appends it to the
     * adapter on the UI thread and refreshes the list.
     */
    class ChatMessageSendTask extends AsyncTask<ChatMessage, Void, ChatMessage> {
        @Override
        protected ChatMessage doInBackground(ChatMessage... chatMessages) {
            return firstMessage(chatMessages);
        }

        @Override
        protected void onPostExecute(ChatMessage chatMessage) {
            appendMessage(chatMessage);
        }

        protected ChatMessage firstMessage(ChatMessage... messages) {
            // Requires at least one argument; an empty call throws an index exception.
            return messages[0];
        }

        protected void appendMessage(ChatMessage message) {
            ((ChatMessageAdapter) ChatMessageActivity.this.adapter).appendItem(message);
            ((ChatMessageAdapter) ChatMessageActivity.this.adapter).notifyDataSetChanged();
        }
    }

    private class ChatMessageListCallback extends ValueListener<List<ChatMessage>> {
        private LoadDirection direction;

        public ChatMessageListCallback(LoadDirection direction) {
            this.direction = direction;
        }

        @Override
        public void onSuccess(List<ChatMessage> items) {
            ChatMessageActivity.this.finishRefreshing();
            // A forward result, or any result arriving while the list is empty, replaces the whole
            // list and clears the chat's unread count. A backward result is inserted at position
            // 0, ahead of the current items.
            if (this.direction == LoadDirection.FORWARD || ((ChatMessageAdapter) ChatMessageActivity.this.adapter).getCount() <= 0) {
                ((ChatMessageAdapter) ChatMessageActivity.this.adapter).setItems(items);
                UnreadManager.getInstance().clearChatCount(ChatMessageActivity.this.chatId);
            } else {
                ((ChatMessageAdapter) ChatMessageActivity.this.adapter).appendItems(0, items);
            }
            ((ChatMessageAdapter) ChatMessageActivity.this.adapter).notifyDataSetChanged();
        }

        @Override
        public void onFailure(int errCode, ApiException error, String message) {
            ChatMessageActivity.this.finishRefreshing();
            ChatMessageActivity.this.handleException(errCode, error);
            // Clearing the field lets loadData start a fresh request on the next pull.
            ChatMessageActivity.this.messageListRequest = null;
        }

        @Override
        public void onCancelled() {
            ChatMessageActivity.this.finishRefreshing();
            ChatMessageActivity.this.messageListRequest = null;
        }
    }

    // Loads the locally stored messages of the chat
    private class ChatMessageLoadTask extends com.lidroid.xutils.task.PriorityAsyncTask<Void, Void, List<ChatMessage>> {
        @Override
        protected List<ChatMessage> doInBackground(Void... v) {
            // Reads up to 50 stored messages for the current chat on a background thread.
            return ChatMessageDao.listChatMessages(ChatMessageActivity.this.chatId, 50);
        }

        @Override
        protected void onPostExecute(List<ChatMessage> list) {
            // Skips the update once the load has been marked cancelled.
            if (!ChatMessageActivity.this.isLoadCancelled) {
                ((ChatMessageAdapter) ChatMessageActivity.this.adapter).setItems(list);
                ((ChatMessageAdapter) ChatMessageActivity.this.adapter).notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles the server's reply to a send. The reply is a Chat, and its lastMessage, when
     * present, is shown and relayed.
     */
    public class ChatCallback extends ValueListener<Chat> {
        final ChatMessageActivity activity = ChatMessageActivity.this;
        private int flag;

        public ChatCallback(int flag) {
            this.flag = flag;
        }

        @Override
        public void onLoading(long current, long total, boolean uploading) {
            // Ignores the byte counts and sets the dialog to a fixed 99 out of 100 while the
            // request runs.
            ChatMessageActivity.this.updateProgress(100, 99);
        }

        @Override
        public void onSuccess(Chat result) {
            ChatMessageActivity.this.closeProgress();
            ChatMessageActivity.this.chat = result;
            ChatMessageActivity.this.titleBar.setRightImageResource(R.drawable.ic_setting);
            // Adopting the returned id matters when the screen opened with only a user id. Later
            // sends, loads and onDataReady then use this id instead of -1.
            ChatMessageActivity.this.chatId = result._id;
            if (result.lastMessage != null) {
                ((ChatMessageAdapter) ChatMessageActivity.this.adapter).appendItem(result.lastMessage);
                // The message is also sent on the socket as a "say" event stamped with the current
                // time.
                ChatMessageActivity.this.socketClient.send(ChatMessageActivity.this.buildMessageJson("say", ChatReturnEntity.getChatReturnEntityFromChatMessage(result.lastMessage), new Date()).toString());
            }
            ((ChatMessageAdapter) ChatMessageActivity.this.adapter).notifyDataSetChanged();
            // The input is cleared only on success, so text from a failed send stays in the
            // editor.
            ChatMessageActivity.this.editor.clearEditText();
            ChatMessageActivity.this.messageSendRequest = null;
        }

        @Override
        public void onFailure(int errCode, ApiException error, String message) {
            ChatMessageActivity.this.closeProgress();
            // The retry dialog's listener receives this callback, so a resend can reuse the same
            // handler.
            if (this.flag == 1) {
                ChatMessageActivity.this.showInfoDialog(
                        ChatMessageActivity.this.getString(R.string.chat_message_send_error_title),
                        ChatMessageActivity.this.getString(R.string.chat_message_send_error),
                        ChatMessageActivity.this.getString(R.string.chat_message_resend),
                        ChatMessageActivity.this.getString(R.string.chat_message_give_up),
                        new AudioRetryDialogListener(this));
            } else if (this.flag == 2) {
                ChatMessageActivity.this.showInfoDialog(
                        ChatMessageActivity.this.getString(R.string.chat_message_send_error_title),
                        ChatMessageActivity.this.getString(R.string.chat_message_send_error),
                        ChatMessageActivity.this.getString(R.string.chat_message_resend),
                        ChatMessageActivity.this.getString(R.string.chat_message_give_up),
                        new ImageRetryDialogListener(this));
            } else {
                ChatMessageActivity.this.handleException(errCode, error);
            }
            // Freeing the shared send slot on every outcome lets the next text, image or voice
            // send start.
            ChatMessageActivity.this.messageSendRequest = null;
        }

        @Override
        public void onCancelled() {
            ChatMessageActivity.this.closeProgress();
            ChatMessageActivity.this.messageSendRequest = null;
        }
    }

    @Override
    protected ListItemAdapter createAdapter() {
        return newChatAdapter();
    }

    /**
     * Opens chat settings with both ids, but only once the chat id is known. The result is matched
     * by REQUEST_CHAT_SETTING.
     */
    @Override
    protected void onDataReady() {
        if (this.chatId != -1) {
            Intent intent = new Intent(this, ChatSettingActivity.class);
            intent.putExtra("hzbjz.activity.extra.chat-id", this.chatId);
            intent.putExtra("hzbjz.activity.extra.user-id", this.userId);
            startActivityForResult(intent, REQUEST_CHAT_SETTING);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A settings result carrying "exit" closes this screen. A null intent leaves nothing to
        // act on.
        if (requestCode == REQUEST_CHAT_SETTING) {
            if (data == null) {
                return;
            }
            if ("exit".equals(data.getStringExtra("hzbjz.activity.extra.result"))) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        this.chatId = getIntent().getLongExtra("hzbjz.activity.extra.chat-id", -1);
        this.userId = getIntent().getLongExtra("hzbjz.activity.extra.user-id", -1);
        // With no chat id, the chat is fetched by user id, and its callback supplies the id later.
        if (this.chatId == -1) {
            loadChat();
        }
        // The socket connects whether or not the chat is known yet.
        this.socketClient.connect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.editor = (EditorSend) findViewById(R.id.chat_editor);
        this.recordVoiceView = (RecordVoiceStateView) findViewById(R.id.record_state_view);
        View expandView = getLayoutInflater().inflate(R.layout.activity_chat_message_editor_expand_view, null);
        this.editor.setExpandView(expandView);
        // The title comes from the local chat record, or from the local user record when only a
        // user id was given.
        if (this.chatId != -1) {
            setCenterTitle(HelperDao.getEntityById(Chat.class, this.chatId).getDisplayName());
        } else if (this.userId != -1) {
            setCenterTitle(UserDao.getUserById(this.userId).getDisplayName());
        }
        this.editor.setOnSendClickListener(new ChatEditorSendListener(this));
        this.editor.setOnExpandListener(new EditorExpandListener(this));
        this.editor.setOnRecordListener(new VoiceRecordListener(this));
        expandView.findViewById(R.id.chat_editor_more_camera).setOnClickListener(new CameraClickListener(this));
        expandView.findViewById(R.id.chat_editor_more_gallary).setOnClickListener(new GalleryClickListener(this));
        // With no chat id there is nothing stored to show, so the settings icon is hidden and the
        // local load is skipped.
        if (this.chatId == -1) {
            this.titleBar.setRightImageResource(0);
            return;
        }
        this.isLoadCancelled = false;
        new ChatMessageLoadTask().execute(new Void[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-zero apply count for this chat puts an unread mark on the right side of the title
        // bar.
        if (UnreadManager.getInstance().getChatApplyCount(this.chatId) > 0) {
            this.titleBar.setUnreadRight(1);
        } else {
            this.titleBar.setUnreadRight(0);
        }
        this.editor.requestFocus();
        // An image chosen in onImageChosen is uploaded here, once the activity is in the
        // foreground again. The flag is then reset so the image is sent only once.
        if (this.hasPendingImage) {
            sendImage(this.pendingImagePath);
            this.hasPendingImage = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any voice playback when the screen leaves the foreground.
        AudioPlayer.getInstance().stopPlaying();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.socketClient.disconnect();
    }

    @Override
    public void onImageChosen(@Nullable List images) {
        // Only the first chosen image is used, and its upload waits for onResume.
        if (images != null && images.size() != 0) {
            this.pendingImagePath = ((ImageItem) images.get(0)).imagePath;
            this.hasPendingImage = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_message;
    }

    @Override
    protected PullToRefreshListView createListView() {
        PullToRefreshListView view = (PullToRefreshListView) findViewById(R.id.chat_message_list);
        // Refreshing is allowed only by pulling from the start of the list, which
        // onPullDownToRefresh handles.
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        return view;
    }

    protected ChatMessageAdapter newChatAdapter() {
        return new ChatMessageAdapter(this);
    }

    private boolean isImageUploading() {
        return (this.imageUploadRequest == null || this.imageUploadRequest.isCancelled()) ? false : true;
    }

    /**
     * Uploads the image first, and the upload callback then sends the message. ChatCallback closes
     * the dialog opened here when the send ends.
     */
    final void sendImage(String imagePath) {
        if (!isImageUploading()) {
            this.imageUploadRequest = new FileUploadRequest.ImageFileUpload(imagePath, this.imageUploadCallback);
            this.imageUploadRequest.execute();
            showProgressDialog(R.string.chat_message_sending, this.messageSendRequest, false, 100);
        }
    }

    private boolean isVoiceUploading() {
        return (this.voiceUploadRequest == null || this.voiceUploadRequest.isCancelled()) ? false : true;
    }

    /**
     * The voice file is uploaded first, and voiceUploadCallback continues the send once the upload
     * ends.
     */
    final void sendVoice(String path) {
        if (!isVoiceUploading()) {
            this.voiceUploadRequest = new FileUploadRequest.UrlFileUpload(path, this.voiceUploadCallback);
            this.voiceUploadRequest.execute();
            showProgressDialog(R.string.chat_message_sending, this.messageSendRequest, false, 100);
        }
    }

    public void scrollToBottom() {
        ((ListView) this.listView.getRefreshableView()).postDelayed(new ScrollToBottomRunnable(this),
                200);
    }

    public void scrollToTop() {
        ((ListView) this.listView.getRefreshableView()).postDelayed(new ScrollToTopRunnable(this),
                200);
    }

    /**
     * Text, image and voice messages share one send slot, so a pending send of one kind blocks the
     * others until ChatCallback clears it.
     */
    private boolean isSending() {
        return (this.messageSendRequest == null || this.messageSendRequest.isCancelled()) ? false : true;
    }

    final void sendText(String text) {
        if (!isSending()) {
            this.messageSendRequest = MessageSendRequest.createTextRequest(this.chatId, this.userId, text,
                    this.textSendCallback);
            this.messageSendRequest.execute();
        }
    }

    /**
     * The dialog may already be showing from the upload step, so it is opened only if absent.
     */
    final void sendImageMessage(String imageUrl, String thumbnailUrl, String contentType, int width, int height) {
        if (!isSending()) {
            this.messageSendRequest = MessageSendRequest.createImageRequest(this.chatId, this.userId, imageUrl,
                    thumbnailUrl, contentType, width, height, this.imageSendCallback);
            this.messageSendRequest.execute();
            if (!isProgressDialogShowing()) {
                showProgressDialog(R.string.chat_message_sending, this.messageSendRequest, false, 100);
            }
        }
    }

    /**
     * Sends a voice message for the given path and length. A failure is reported through the
     * flag-1 callback, which offers a resend.
     */
    void startVoice(String path, int len) {
        if (!isSending()) {
            this.messageSendRequest = MessageSendRequest.createVoiceRequest(this.chatId, this.userId, path, len,
                    this.voiceSendCallback);
            this.messageSendRequest.execute();
            if (!isProgressDialogShowing()) {
                showProgressDialog(R.string.chat_message_sending, this.messageSendRequest, false, 100);
            }
        }
    }

    private boolean isLoadingChat() {
        return (this.chatByUserRequest == null || this.chatByUserRequest.isCancelled()) ? false : true;
    }

    /**
     * Looks up the chat for userId, and ChatLoadCallback receives the result.
     */
    private void loadChat() {
        if (!isLoadingChat()) {
            this.chatByUserRequest = new UserChatRequest(this.userId, this.userCallback);
            this.chatByUserRequest.execute();
        }
    }

    /**
     * Dropping the reference lets loadData start a new list request.
     */
    @Override
    protected void clearRequest() {
        this.messageListRequest = null;
    }

    @Override
    protected synchronized void loadData(LoadDirection direction) {
        // A forward load, or a load on an empty list, passes 0. A backward load on a non-empty
        // list passes the creation time of the oldest shown message, read from the adapter.
        long createdAt = 0;
        if (this.chatId != -1) {
            if (this.messageListRequest == null || this.messageListRequest.isCancelled()) {
                ChatMessageListCallback callback;
                if (direction != LoadDirection.FORWARD && ((ChatMessageAdapter) this.adapter).getCount() > 0) {
                    createdAt = ((ChatMessageAdapter) this.adapter).getOldestCreateAt();
                    callback = this.backwardCallback;
                } else {
                    callback = this.forwardCallback;
                }
                this.messageListRequest = new ChatMessagesRequest(this.chatId, 0, createdAt, callback);
                this.messageListRequest.execute();
            } else {
                // If a load is already in flight, this only ends the pull indicator and starts
                // nothing new.
                finishRefreshing();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down reloads via the forward path, which replaces the list, and then scrolls to
        // the top.
        loadData(LoadDirection.FORWARD);
        scrollToTop();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(LoadDirection.BACKWARD);
    }

    protected PullToRefreshListView createListViewFromView(View view) {
        PullToRefreshListView view2 = (PullToRefreshListView) view.findViewById(R.id.chat_message_list);
        // Builds the list from a given view and, unlike createListView, allows pulling only from
        // the end.
        view2.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return view2;
    }

    @Override
    public boolean onPushReceived(PushHelper.PushMessage tm) {
        // Only a push of type 3 whose timestamp field equals this chat id reloads the list and is
        // consumed here. Every other push goes to the base handler.
        if (tm.type != 3 || tm.timestamp != this.chatId) {
            return super.onPushReceived(tm);
        }
        loadData(LoadDirection.FORWARD);
        return true;
    }

    /**
     * On a JSONException the trace is printed and the object is returned holding whatever keys
     * were already put.
     */
    JSONObject buildTypeJson(String type, long chatId, long userId) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("type", type);
            json.putOpt("chatid", chatId);
            json.putOpt("userid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject buildMessageJson(String type, ChatReturnEntity entity, Date date) {
        JSONObject json = new JSONObject();
        try {
            // fastjson serializes the entity, which is then parsed back into org.json, so
            // "content" nests as an object rather than a string.
            String entityStr = JSON.toJSONString(entity);
            json.putOpt("type", type);
            json.putOpt("content", new JSONObject(entityStr));
            json.putOpt("time", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
