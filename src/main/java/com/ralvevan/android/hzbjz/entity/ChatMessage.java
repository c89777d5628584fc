/*
 * A chat message stored in the ChatMessage table and built from JSON by fromJSON. type separates
 * normal messages (0) from system events such as member changes and renames. mediaType says
 * whether a message is text, voice or image. getPreviewText and getSystemString turn a message
 * into display text, looking up the sender and related users through UserDao. The setters mirror
 * imageString and relatedUserString into image and relatedUsers.
 */
package com.ralvevan.android.hzbjz.entity;

import android.content.res.Resources;
import android.text.TextUtils;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.list.LongList;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.ralvevan.android.hzbjz.util.JsonUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

@Table(name = "ChatMessage")
public class ChatMessage extends ShowCreateAtEntity {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_MEMBER_ADD = 1;
    public static final int TYPE_MEMBER_REMOVE = 2;
    public static final int TYPE_MEMBER_QUIT = 3;
    public static final int TYPE_RENAME = 4;

    public static final int MEDIA_TYPE_TEXT = 0;
    public static final int MEDIA_TYPE_VOICE = 1;
    public static final int MEDIA_TYPE_IMAGE = 2;

    @Column(column = USER_ID)
    public long userId;
    @Column(column = CHAT_ID)
    public long chatId;


    @Column
    public int mediaType;

    @Column(column = TYPE)
    public int type;

    @Column
    public String content;

    /**
     * The parsed form of imageString, rebuilt by setImageString.
     */
    public Image image;
    @Column
    private String imageString;

    public void setImageString(String imageString) {
        this.imageString = imageString;
        image = Image.fromJSON(JsonUtils.stringToObject(imageString));
    }

    public String getImageString() {
        return imageString;
    }

    @Column
    public int voiceLength;

    @Column
    private String relatedUserString;

    @Column
    public String thumbUrl;
    @Column
    public String username;

    /**
     * Ids of the users named by member-add and member-remove events, loaded from
     * relatedUserString.
     */
    public LongList relatedUsers = new LongList();

    public void setRelatedUserString(String relatedUserString) {
        this.relatedUserString = relatedUserString;
        relatedUsers.setContent(relatedUserString);
    }

    public String getRelatedUserString() {
        return relatedUserString;
    }

    public boolean isMine() {
        // System events never count as mine, even when the current account caused them.
        return type == TYPE_NORMAL && userId == AccountManager.getCurrentAccountId();
    }

    public boolean isSystem() {
        return type != TYPE_NORMAL;
    }

    public final static Comparator<ChatMessage> createAtComparator = new ChatMessageCreateAtComparator();

    public String getPreviewText() {
        if (mediaType == MEDIA_TYPE_TEXT) {
            // A text-media system event shows its formatted event text instead of content. Voice
            // and image messages show a fixed resource string.
            return type == TYPE_NORMAL ? content : getSystemString();
        } else if (mediaType == MEDIA_TYPE_VOICE) {
            return Hzb.getContext().getResources().getString(R.string.chat_list_voice_message);
        } else if (mediaType == MEDIA_TYPE_IMAGE) {
            return Hzb.getContext().getResources().getString(R.string.chat_list_image_message);
        } else {
            return Hzb.getContext().getResources().getString(R.string.chat_list_unknown_message);
        }
    }

    @Transient
    private User sender;

    public User getSenderUser() {
        // Caches the sender after the first successful lookup. A null result is looked up again on
        // the next call.
        if (sender == null) {
            sender = UserDao.getUserById(userId);
        }

        return sender;
    }

    public String getSenderName() {
        User sender = getSenderUser();
        return sender != null ? sender.getDisplayName() : "";
    }

    /**
     * Names each related user except the current account, joined with CommonUtil.SPLITTER. Users
     * that UserDao does not find are left out. With related users [7, 9] and account 7, only user
     * 9's display name appears.
     */
    public String getRelatedUserNames() {
        List<String> names = new ArrayList<>();
        for (long id : relatedUsers) {
            if (id != AccountManager.getCurrentAccountId()) {
                User user = UserDao.getUserById(id);
                if (user != null) {
                    names.add(user.getDisplayName());
                }
            }
        }

        return TextUtils.join(CommonUtil.SPLITTER, names);
    }

    /**
     * Each event type fills its own format resource with the sender's display name. A rename adds
     * the new name from content, and member changes add the related user names. TYPE_NORMAL or any
     * unknown type yields "Unknown type".
     */
    public String getSystemString() {
        String text = "";
        Resources res = Hzb.getContext().getResources();

        if (type == TYPE_RENAME) {
            UserDao.getUserById(userId);
            text = res.getString(R.string.chat_message_sys_rename_format, getSenderName(), content);
        } else if (type == TYPE_MEMBER_QUIT) {
            text = res.getString(R.string.chat_message_sys_quit_format, getSenderName());
        } else if (type == TYPE_MEMBER_ADD) {
            text = res.getString(R.string.chat_message_sys_add_member_format, getSenderName(), getRelatedUserNames());
        } else if (type == TYPE_MEMBER_REMOVE) {
            text = res.getString(R.string.chat_message_sys_remove_member_format, getSenderName(), getRelatedUserNames());
        } else {
            text = "Unknown type";
        }

        return text;
    }

    /**
     * Missing keys fall back to org.json defaults, so a message without mediaType or type becomes
     * a normal text message.
     */
    public static ChatMessage fromJSON(JSONObject jo) {
        ChatMessage message = new ChatMessage();
        message._id = jo.optLong("_id");
        message.userId = jo.optLong("user");
        message.chatId = jo.optLong("chatId");
        message.createAt = CommonUtil.createCalendarByMillis(jo.optLong("createAt", 0));
        message.mediaType = jo.optInt("mediaType");
        message.type = jo.optInt("type");
        message.content = jo.optString("content");

        message.setImageString(jo.optString("image"));
        message.voiceLength = jo.optInt("voiceLength");
        message.setRelatedUserString(jo.optString("relatedUsers"));
        message.thumbUrl = jo.optString("thumbUrl");
        message.username = jo.optString("username");

        return message;
    }
}
