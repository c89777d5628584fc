/*
 * A complaining post stored in the complaining table and read from JSON. Its likes are kept as a
 * string of user ids and mirrored into loves. isLoved and canDelete compare against the current
 * account id.
 */
package com.ralvevan.android.hzbjz.entity;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.list.LongList;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Calendar;
import java.util.Comparator;

import org.json.JSONObject;

@Table(name = "complaining")
public class Complaining extends BaseEntity {
    @Column(column = USER_ID)
    public long userId;

    @Column(column = CREATE_AT)
    public Calendar createAt;
    @Column
    public String text;

    @Column
    public int commentCount;

    @Column
    private String loveString;

    public LongList loves = new LongList();

    /**
     * Unlike the setContent calls elsewhere, this replaces loves with a new LongList. Any
     * reference to the old list keeps the old ids.
     */
    public void setLoveString(String loveString) {
        this.loveString = loveString;
        this.loves = new LongList(loveString);
    }

    public String getLoveString() {
        return loveString;
    }

    public boolean isLoved() {
        return loves.contains(AccountManager.getCurrentAccountId());
    }

    public boolean canDelete() {
        return userId == AccountManager.getCurrentAccountId();
    }

    public static Complaining fromJSON(JSONObject jo) {
        Complaining complaining = new Complaining();
        complaining._id = jo.optLong("_id");
        complaining.userId = jo.optLong("user");
        complaining.createAt = CommonUtil.createCalendarByMillis(jo.optLong("createAt", 0));
        complaining.text = jo.optString("text");
        complaining.commentCount = jo.optInt("commentCount");
        // Going through setLoveString keeps loves and loveString in step.
        complaining.setLoveString(jo.optString("loves"));

        return complaining;
    }

    public static final Comparator<Complaining> createAtComparator = new ComplainingCreateAtComparator();
}
