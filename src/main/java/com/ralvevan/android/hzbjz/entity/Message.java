/*
 * Models a class feed message in the "messages" table, either read from server JSON as published
 * or built locally as a pending draft. Each id list lives twice: a private JSON string column
 * saved with the row and a transient parsed list, and the string setters rebuild the list. A
 * topped message keeps its real time in realCreateAt and carries a shifted createAt, so setTopped,
 * createDraft and fromJSON all apply the same offset. Checks such as isLoved or isMine compare
 * against AccountManager's account id at call time.
 */
package com.ralvevan.android.hzbjz.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.list.ImageList;
import com.ralvevan.android.hzbjz.entity.list.LongList;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.ralvevan.android.hzbjz.util.JsonUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "messages")
public class Message extends BaseEntity {

    public static final int TYPE_POST = 1;

    public static final int TYPE_ACTIVITY = 2;

    public static final int TYPE_HOMEWORK = 3;

    public static final int TYPE_RECORD = 4;

    /**
     * Values for status: fromJSON always sets STATUS_PUBLISHED and createDraft sets
     * STATUS_PENDING; nothing in this class sets STATUS_ERROR.
     */
    public static final int STATUS_PUBLISHED = 0;
    
    public static final int STATUS_PENDING = 1;
    
    public static final int STATUS_ERROR = 10;
    
    /**
     * Messages are sorted by create time; a topped message gets this offset
     * (20 * 365 * 24 * 60 * 60 * 1000 ms) added to its create time so it sorts as latest.
     */
    private static final long TOP_MESSAGE_CREATE_AT_TRICK = 630720000000l;

    public static final Comparator<Message> createAtComparator = new MessageCreateAtComparator();

    @Column
    public String title;

    @Column
    public String text;

    @Column(column = "type")
    public Integer type;

    @Column(column = "createAt")
    public Calendar createAt;

    @Column(column = "userId")
    public long userId;
    
    /**
     * Zero means the message is not a draft. createDraft sets it to the creation timestamp, and
     * fromJSON leaves it at 0.
     */
    @Column(column = "draftId")
    public long draftId = 0;

    @Column(column = "classId")
    public long classId;

    /**
     * 1 marks a topped message; isTopped and getDisplayCreateAt treat any other value as not
     * topped.
     */
    @Column(column = "top")
    public int top;

    @Column(column = "sendsms")
    public int sendsms;

    /**
     * message date is the date and time that user select for the message.
     */
    @Column(column = "messageDate")
    public Calendar messageDate;

    @Column
    public int commentCount;

    @Column
    private String favoriteString;

    @Column
    private String receiptsString;

    @Column
    private String loveString;

    @Column
    private String participantString;

    @Column
    private String imageString;

    /**
     * JSON array text of draft images, each an object with "id" and "data". draftImages is its
     * parsed form and is only filled while the message is a draft.
     */
    @Column
    public String draftImageString;
    
    @Transient
    public List<ImageItem> draftImages;
    
    @Column(column = "publishStatus")
    public int status;

    /**
     * Holds the unshifted create time while the message is topped, and is null otherwise.
     */
    @Column(column = "realCreateAt")
    public Calendar realCreateAt;

    @Transient
    public LongList favorites = new LongList();

    @Transient
    public LongList receipts = new LongList();

    @Transient
    public LongList loves = new LongList();

    @Transient
    public LongList participants = new LongList();

    @Transient
    public ImageList images = new ImageList();

    /**
     * fromJSON fills this with the embedded comments, each tagged with this message's id. It stays
     * null for drafts made by createDraft.
     */
    @Transient
    public List<MessageComment> comments;

    /**
     * Returns the real time for a topped message so the offset never shows. It falls back to
     * createAt when realCreateAt is missing.
     */
    @NonNull
    public Calendar getDisplayCreateAt() {
        if (top == 1 && realCreateAt != null) {
            return realCreateAt;
        }
        
        return createAt;
    }
    
    public boolean isTopped() {
        return top == 1;
    }

    /**
     * Topping saves createAt in realCreateAt and pushes createAt 20 years ahead, so 1,000 ms
     * becomes 630,720,001,000 ms. Untopping restores createAt and clears realCreateAt. Call it
     * only when the state changes: topping twice adds the offset twice and overwrites the saved
     * time.
     */
    public void setTopped(boolean isTop) {
        if (isTop) {
            top = 1;
            realCreateAt = createAt;
            createAt = CommonUtil.createCalendarByMillis(createAt.getTimeInMillis() + TOP_MESSAGE_CREATE_AT_TRICK);
        } else {
            top = 0;
            createAt = realCreateAt;
            realCreateAt = null;
        }
    }

    public boolean isSendsms() {
        return sendsms == 1;
    }

    public void setSendsms(boolean isSend) {
        if (isSend) {
            sendsms = 1;
        } else {
            sendsms = 0;
        }
    }

    /**
     * Appends the id to the stored JSON text through JsonUtils, then the setter rebuilds
     * favorites; duplicates are not checked. addReceipt and addLove work the same way.
     */
    public void addFavorites(long id) {
        setFavoriteString(JsonUtils.stringToArray(favoriteString).put(id).toString());
    }

    /**
     * Replaces the text and rebuilds favorites from it, so the list matches the persisted column.
     */
    public void setFavoriteString(String favoriteString) {
        this.favoriteString = favoriteString;
        favorites = new LongList(favoriteString);
    }

    public String getFavoriteString() {
        return favoriteString;
    }

    public void addReceipt(long id) {
        setReceiptsString(JsonUtils.stringToArray(receiptsString).put(id).toString());
    }

    public void setReceiptsString(String receiptsString) {
        this.receiptsString = receiptsString;
        receipts = new LongList(receiptsString);
    }

    public String getReceiptsString() {
        return receiptsString;
    }

    public void addLove(long id) {
        setLoveString(JsonUtils.stringToArray(loveString).put(id).toString());
    }

    public void setLoveString(String loveString) {
        this.loveString = loveString;
        loves = new LongList(loveString);
    }

    public String getLoveString() {
        return loveString;
    }

    public void setParticipantString(String participantString) {
        this.participantString = participantString;
        this.participants = new LongList(participantString);
    }

    public String getParticipantString() {
        return participantString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
        this.images.setContent(imageString);
    }

    public String getImageString() {
        return imageString;
    }

    /**
     * Parses only when isDraft is true, so draftId must be set before calling; otherwise only the
     * text is kept. Null gives an empty list. If the text is not a JSON array, the error is
     * printed and draftImages keeps its old value.
     */
    public void setDraftImageString(String imageDraftString) {
        this.draftImageString = imageDraftString;
        if (isDraft()) {
            if (imageDraftString == null) {
                draftImages = new ArrayList<ImageItem>(1);
            } else {
                try {
                    JSONArray images = new JSONArray(imageDraftString);
                    draftImages = new ArrayList<ImageItem>();
                    for (int i = 0; i < images.length(); i++) {
                        String json = images.optString(i);
                        ImageItem item = ImageItem.fromJSONString(json);
                        draftImages.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getDraftImageString() {
        // Builds the text lazily from draftImages when it is empty for a draft, then caches it.
        // Later edits to draftImages do not show until draftImageString is emptied again.
        if (TextUtils.isEmpty(draftImageString) && isDraft()) {
            try {
                JSONArray images = new JSONArray();
                for (ImageItem item : draftImages) {
                    JSONObject object = new JSONObject();
                    // "id" holds imageId and "data" holds imagePath; setDraftImageString hands
                    // each such object string to ImageItem.fromJSONString.
                    object.put("id", item.imageId);
                    object.put("data", item.imagePath);
                    images.put(object);
                }
                draftImageString = images.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return draftImageString;
    }
    
    /**
     * These membership checks read the current account id on every call, so their results follow
     * an account switch.
     */
    public boolean isReceipted() {
        return receipts.contains(AccountManager.getCurrentAccountId());
    }

    public boolean isLoved() {
        return loves.contains(AccountManager.getCurrentAccountId());
    }

    public boolean isAttended() {
        return participants.contains(AccountManager.getCurrentAccountId());
    }
    
    public boolean isDraft() {
        return draftId != 0;
    }

    public boolean isMine() {
        return userId == AccountManager.getCurrentAccountId();
    }

    /**
     * Builds a pending local draft in which the current time in milliseconds serves as both _id
     * and draftId, so isDraft is true. Each image path becomes a non-stored ImageItem.
     * draftImageString stays null, so getDraftImageString later serialises draftImages. Topping
     * uses the same offset rule as setTopped.
     */
    public static Message createDraft(int typeValue, boolean isTop, String content, List<String> images, Calendar recordDate, boolean shouldSendSMS, long classId) {
        Message message = new Message();
        
        Calendar createDate = Calendar.getInstance();
        long timestamp = createDate.getTimeInMillis();
        message._id = timestamp;
        message.draftId = timestamp;
        
        message.userId = AccountManager.getCurrentAccountId();
        message.type = typeValue;
        message.top = isTop ? 1 : 0;
        message.sendsms = shouldSendSMS ? 1 : 0;
        message.text = content;
        message.classId = classId;
        
        if (isTop) {
            message.createAt = CommonUtil.createCalendarByMillis(timestamp + TOP_MESSAGE_CREATE_AT_TRICK);
            message.realCreateAt = createDate;
        } else {
            message.createAt = createDate;
        }
        
        List<ImageItem> imageList = new ArrayList<ImageItem>();
        // images must not be null; an empty list gives a draft with no images.
        for (String image : images) {
            imageList.add(ImageItem.newNonStoredInstance(image));
        }
        message.draftImages = imageList;
        message.messageDate = recordDate;
        
        message.status = STATUS_PENDING;
        return message;
    }

    /**
     * Reads a published message from server JSON, taking the author id from the "user" key.
     * Missing numbers default to 0 and missing strings to empty. An absent createAt therefore
     * gives time 0, and an absent images key passes "" to setImageString.
     */
    public static Message fromJSON(JSONObject object) {
        Message message = new Message();
        message._id = object.optLong("_id");
        message.userId = object.optLong("user");
        message.top = object.optInt("top");
        message.sendsms = object.optInt("sendsms");
        message.title = object.optString("title");
        long createTime = object.optLong("createAt");
        // Shifts createAt exactly as setTopped does, so fetched and locally topped messages order
        // alike.
        if (message.top == 1) {
            message.realCreateAt = CommonUtil.createCalendarByMillis(createTime);
            message.createAt = CommonUtil.createCalendarByMillis(createTime + TOP_MESSAGE_CREATE_AT_TRICK);
        } else {
            message.realCreateAt = null;
            message.createAt = CommonUtil.createCalendarByMillis(createTime);
        }
        message.type = object.optInt("type");
        message.text = object.optString("text");
        long messageDate = object.optLong("messageDate");
        message.messageDate = CommonUtil.createCalendarByMillis(messageDate);
        message.setImageString(object.optString("images"));
        message.setFavoriteString(object.optString("favorites"));
        message.setLoveString(object.optString("loves"));
        message.setParticipantString(object.optString("participants"));
        message.setReceiptsString(object.optString("receipts"));
        message.commentCount = object.optInt("commentCount");
        message.comments = new ArrayList<MessageComment>();
        JSONArray comments = object.optJSONArray("comments");
        if (comments != null) {
            int count = comments.length();
            for (int i = 0; i < count; i++) {
                MessageComment comment = MessageComment.fromJSON(comments.optJSONObject(i));
                comment.messageId = message._id;
                message.comments.add(comment);
            }
        }
        
        message.status = STATUS_PUBLISHED;
        return message;
    }

    /**
     * 获取参与者的用户信息
     */
    public List<User> getAttendants() {
        // Makes one UserDao lookup per participant, in list order, and adds whatever getUserById
        // returns without checking it.
        List<User> users = new ArrayList<User>();
        for (Long id : participants) {
            User user = UserDao.getUserById(id.longValue());
            users.add(user);
        }
        return users;
    }
}
