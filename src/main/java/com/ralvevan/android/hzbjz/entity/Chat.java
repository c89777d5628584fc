/*
 * A chat record stored in the Chat table and built from JSON by fromJSON. The member and notify
 * lists are persisted as strings and mirrored into LongList objects, so the string setters must be
 * used to keep both in step; the icon string is mirrored into an Image the same way. Display name,
 * icon and last message are resolved on demand through UserDao and ChatMessageDao. The permission
 * checks compare members and owner with AccountManager's current account id. A lastMessageId of -1
 * means the chat has no message.
 */
package com.ralvevan.android.hzbjz.entity;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.ChatMessageDao;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.list.LongList;
import com.ralvevan.android.hzbjz.image.BaseImage;
import com.ralvevan.android.hzbjz.image.IconGenerator;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.ralvevan.android.hzbjz.util.JsonUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = "Chat")
public class Chat extends BaseEntity {

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTIPLE = 2;
    public static final int TYPE_CLASS = 3;
    public static final int TYPE_PUBLIC = 10;

    @Column
    private String name;
    @Column(column = TYPE)
    public int type;

    @Column
    private String iconImgString;
    /**
     * The parsed form of iconImgString, rebuilt by setIconImgString. It is not stored in a column
     * of its own.
     */
    @Transient
    private Image icon;
    @Column
    private String memberString;

    @Column
    private String notiMemberString;

    @Column(column = CREATE_AT)
    public Calendar createAt;
    @Column
    public String description;

    @Column(column = OWNER)
    public long owner;

    // 9999.0 marks an unknown position
    @Column
    public double latitude = 9999.0;
    @Column
    public double longitude = 9999.0;

    @Column
    public String locationName;

    @Column
    public long lastMessageId;
    /**
     * An in-memory copy of the message named by lastMessageId, filled by fromJSON or lazily by
     * getLastMessage.
     */
    @Transient
    public ChatMessage lastMessage;

    /**
     * Parsed views of memberString and notiMemberString. setMemberString and setNotiMemberString
     * refresh them in place with setContent.
     */
    public LongList members = new LongList();
    public LongList notiMembers = new LongList();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Single chats show the first other member found in UserDao, or "" if there is none. Multiple
     * chats without a name join the display names of the other members found there with "、". Class and public chats
     * use the name, and any other type throws.
     */
    public String getDisplayName() {
        String displayName;

        switch (type) {
            case TYPE_SINGLE:
                displayName = "";

                Iterator<Long> it = members.iterator();
                while (it.hasNext()) {
                    long id = it.next();
                    // The current account is skipped: with members [7, 9] and account 7, the name
                    // comes from user 9.
                    if (id != AccountManager.getCurrentAccountId()) {
                        User contact = UserDao.getUserById(id);
                        if (contact != null) {
                            displayName = contact.getName();
                            break;
                        }
                    }
                }

                break;
            case TYPE_MULTIPLE:
                if (getName() == null || getName().trim().length() <= 0) {
                    List<String> names = new ArrayList<>();
                    for (long id : members) {
                        if (id != AccountManager.getCurrentAccountId()) {
                            User member = UserDao.getUserById(id);
                            if (member != null) {
                                names.add(member.getDisplayName());
                            }
                        }
                    }

                    displayName = TextUtils.join("、", names);
                } else {
                    displayName = getName();
                }

                break;
            case TYPE_CLASS:
            case TYPE_PUBLIC:
                displayName = getName();
                break;

            default:
                throw new IllegalStateException("Bad chat type");
        }

        return displayName;
    }

    @Column
    public String generatedIconPath;

    @Nullable
    public BaseImage getChatIcon() {
        // Public chats use the icon parsed from iconImgString, and single chats use the other
        // member's user icon. Every other type wraps generatedIconPath. The result is null when
        // that path is empty or the other user is unknown.
        if (type == TYPE_PUBLIC) {
            return icon;
        } else if (type == TYPE_SINGLE) {
            User user = UserDao.getUserById(getSingleChatHim());
            return user != null ? user.icon : null;
        } else {
            return !TextUtils.isEmpty(generatedIconPath) ? ImageItem.newNonStoredInstance(generatedIconPath) : null;
        }
    }

    public String getIconImgString() {
        return iconImgString;
    }

    public void setIconImgString(String iconImgString) {
        this.iconImgString = iconImgString;
        // Keeps icon in step with the stored string. fromJSON passes "" here when the icon key is
        // missing.
        icon = Image.fromJSON(JsonUtils.stringToObject(iconImgString));
    }

    public void setMemberString(String members) {
        this.memberString = members;
        this.members.setContent(members);
    }

    public String getMemberString() {
        return memberString;
    }

    public void setNotiMemberString(String str) {
        this.notiMemberString = str;
        this.notiMembers.setContent(str);
    }

    public String getNotiMemberString() {
        return notiMemberString;
    }

    public Calendar getDisplayCreateAt() {
        // fromJSON sets -1 when no last message came with the chat. Otherwise the message is
        // loaded if needed, and createAt is still used when it cannot be found.
        if (lastMessageId == -1) {
            return createAt;
        } else {
            getLastMessage();
            return lastMessage != null ? lastMessage.createAt : createAt;
        }
    }

    public ChatMessage getLastMessage() {
        // Caches the DAO result. A null result is not cached, so later calls query again.
        if (lastMessage == null) {
            lastMessage = ChatMessageDao.getChatMessageById(lastMessageId);
        }

        return lastMessage;
    }

    public static Chat fromJSON(JSONObject jo) {
        Chat chat = new Chat();
        chat._id = jo.optLong("_id");
        chat.name = jo.optString("name");
        chat.type = jo.optInt(TYPE);

        chat.setIconImgString(jo.optString("icon", ""));
        chat.createAt = CommonUtil.createCalendarByMillis(jo.optLong("createAt", 0));
        chat.description = jo.optString("description");

        chat.owner = jo.optLong("owner");
        // locationPos is read as [longitude, latitude]. When it is absent or not an array, both
        // keep the 9999.0 marker.
        if (jo.has("locationPos")) {
            JSONArray ja = jo.optJSONArray("locationPos");
            if (ja != null) {
                chat.longitude = ja.optDouble(0);
                chat.latitude = ja.optDouble(1);
            }
        }
        chat.locationName = jo.optString("locationName");

        // Single chats take their member list from singleChatMembers; every other type takes it
        // from members.
        if (chat.type == TYPE_SINGLE) {
            chat.setMemberString(jo.optString("singleChatMembers"));
        } else {
            chat.setMemberString(jo.optString("members"));
        }
        chat.setNotiMemberString(jo.optString("notiMembers"));

        JSONObject lastMessageObject = jo.optJSONObject("lastMessage");
        if (lastMessageObject != null) {
            chat.lastMessage = ChatMessage.fromJSON(lastMessageObject);
            chat.lastMessageId = chat.lastMessage._id;
        } else {
            // put invalid id to indicate chat has no message.
            chat.lastMessageId = -1;
        }

        // The stored chat's generatedIconPath is copied onto the new object before
        // IconGenerator.generateIcon receives it. The returned path then replaces it.
        Chat existsChat = HelperDao.getEntityById(Chat.class, chat._id);
        if (existsChat != null) {
            chat.generatedIconPath = existsChat.generatedIconPath;
        }
        chat.generatedIconPath = IconGenerator.generateIcon(chat);

        return chat;
    }

    public final static Comparator<Chat> lastMessageComparator = new ChatSortDateComparator();

    /**
     * Uses only the last message already in memory, unlike getDisplayCreateAt, which may load it
     * through ChatMessageDao.
     */
    final Calendar getSortDateTime() {
        return lastMessage != null ? lastMessage.createAt : createAt;
    }

    /**
     * Collects every member, owner and in-memory last-message sender of the given chats. The
     * HashSet drops duplicates, so an owner who is also a member appears once.
     */
    public static final Set<Long> getUserIds(List<Chat> chats) {
        Set<Long> userIds = new HashSet<Long>();
        for (Chat chat : chats) {
            userIds.addAll(chat.members);
            userIds.add(chat.owner);
            if (chat.lastMessage != null) {
                userIds.add(chat.lastMessage.userId);
            }
        }

        return userIds;
    }

    public boolean isMeOwner() {
        return owner == AccountManager.getCurrentAccountId();
    }

    public boolean isNotifyMe() {
        return notiMembers != null && notiMembers.contains(AccountManager.getCurrentAccountId());
    }

    /**
     * Requires the current account to be a member. Class chats never allow adding, and public
     * chats allow it only to their owner.
     */
    public boolean canIAddMember() {
        return members != null && members.contains(AccountManager.getCurrentAccountId())
                && type != Chat.TYPE_CLASS
                && !(type == Chat.TYPE_PUBLIC && !isMeOwner());
    }

    /**
     * Only an owner who is also a member may remove members, and never in class or single chats.
     */
    public boolean canIRemoveMember() {
        return members != null
                && members.contains(AccountManager.getCurrentAccountId())
                && type != Chat.TYPE_CLASS
                && type != Chat.TYPE_SINGLE
                && isMeOwner();
    }

    /**
     * True when the current account neither owns the chat nor is listed as a member.
     */
    public boolean canIJoin() {
        return owner != AccountManager.getCurrentAccountId()
                && !members.contains(AccountManager.getCurrentAccountId());
    }

    /**
     * Reads the first two members. With members [7, 9] and current account 7 it returns 9;
     * otherwise it returns the first entry.
     */
    public long getSingleChatHim() {
        return members.get(0) == AccountManager.getCurrentAccountId() ? members.get(1) : members.get(0);
    }

    public boolean hasLocationPos() {
        return latitude != 9999.0 && longitude != 9999.0;
    }

    /**
     * Returns 0 when either this chat or the given point carries the 9999.0 marker.
     * CommonUtil.getDistance takes longitude before latitude.
     */
    public double getDistance(double latitude, double longitude) {

        if (!hasLocationPos() ||
                latitude == 9999.0 ||
                longitude == 9999.0) {
            return 0;
        }

        return CommonUtil.getDistance(longitude, latitude, this.longitude, this.latitude);
    }
}
