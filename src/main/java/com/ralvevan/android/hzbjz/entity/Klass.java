/*
 * Maps a class record to the "Class" table and builds it from server JSON. Members exist twice:
 * memberString is the stored JSON array text, and members is the transient list rebuilt from it by
 * setMemberString. Every change to the member ids goes through that setter so the two stay in
 * step.
 */
package com.ralvevan.android.hzbjz.entity;

import android.support.annotation.NonNull;

import com.ralvevan.android.hzbjz.entity.list.LongList;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.ralvevan.android.hzbjz.util.JsonUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONObject;

@Table(name = "Class")
public class Klass extends BaseEntity implements Serializable {

    @Column
    public String name;

    @Column
    public String schoolName;

    @Column
    private String memberString;

    @Column
    public String area;

    @Column
    public long teacherId;

    @Column
    public long chatId;

    @Column(column = "createAt")
    public Calendar createAt;

    @Transient
    public LongList members = new LongList();

    /**
     * Turns the current text into a JSON array through JsonUtils, appends the id without a
     * duplicate check, and stores the new text. For example, adding 7 to "[3]" gives "[3,7]", and
     * members is then rebuilt from it.
     */
    public void addMembers(long id) {
        setMemberString(JsonUtils.stringToArray(memberString).put(id).toString());
    }

    public void setMemberString(String memberString) {
        this.memberString = memberString;
        members = new LongList(memberString);
    }

    public String getMemberString() {
        return memberString;
    }

    @NonNull
    public static Klass fromJSON(JSONObject object) {
        Klass klass = new Klass();
        klass._id = object.optLong("_id");
        klass.name = object.optString("name");
        klass.schoolName = object.optString("schoolName");
        klass.setMemberString(object.optString("members"));
        klass.area = object.optString("area");
        klass.teacherId = object.optLong("teacherId");
        klass.chatId = object.optLong("chatId");
        // A missing createAt key passes 0 milliseconds to the calendar helper.
        klass.createAt = CommonUtil.createCalendarByMillis(object.optLong("createAt", 0));
        return klass;
    }
}
