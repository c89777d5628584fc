/*
 * Holds an uploaded works row for the works table, built from server JSON by fromJSON. The image
 * and the list of users who loved it are each stored as a string column with a parsed twin, image
 * and loves, which the matching setter rebuilds; isLoved checks the current account against loves.
 */
package com.ralvevan.android.hzbjz.entity;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.list.LongList;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.ralvevan.android.hzbjz.util.JsonUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Calendar;
import java.util.Comparator;

import org.json.JSONObject;

@Table(name = "works")
public class Works extends BaseEntity {
    /** 上传作品用户ID */
    @Column(column = "userId")
    public long userId;

    @Column(column = "createAt")
    public Calendar createAt;

    @Column(column = "messageId")
    public long messageId;

    @Column
    private String loveString;

    public LongList loves = new LongList();

    @Column
    private String imageString;

    public Image image;

    public void setImageString(String imageString) {
        this.imageString = imageString;
        image = Image.fromJSON(JsonUtils.stringToObject(imageString));
    }

    public String getImageString() {
        return imageString;
    }

    public void setLoveString(String likeString) {
        this.loveString = likeString;
        // Replaces the list with a new LongList built from the string, so a reference to the
        // earlier loves keeps the old contents.
        loves = new LongList(likeString);
    }

    public String getLoveString() {
        return loveString;
    }

    public boolean isLoved() {
        // Reads the ID from AccountManager.getCurrentAccountId on every call, so the result
        // follows whichever account it reports at call time.
        return loves.contains(AccountManager.getCurrentAccountId());
    }

    public static Works fromJSON(JSONObject jsonObject) {
        Works works = new Works();
        works._id = jsonObject.optLong("_id");
        works.userId = jsonObject.optLong("user");
        works.createAt = CommonUtil.createCalendarByMillis(jsonObject.optLong("createAt"));
        works.messageId = jsonObject.optLong("messageId");
        works.setLoveString(jsonObject.optString("loves"));
        works.setImageString(jsonObject.optString("image"));
        return works;
    }

    /**
     * One shared comparator instance; its order is defined in WorksComparator.
     */
    public static final Comparator<Works> createAtComparator = new WorksComparator();
}
