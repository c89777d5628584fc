/*
 * Describes one person in a class, with contact details, cash and coin values and three
 * notification flags, stored in the "PeopleInClass" table. fromJson fills the fields from server
 * JSON. The rest of the class is plain getters and setters over private columns.
 */
package com.ralvevan.android.hzbjz.entity;

import android.support.annotation.NonNull;

import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Calendar;

import org.json.JSONObject;

@Table(name = "PeopleInClass")
public class PeopleInClass extends BaseEntity {

    @Column(column = "name")
    private String name;

    @Column(column = "mobile")
    private String mobile;

    /**
     * The boxed fields can hold null, but fromJson always sets type, gender, coin, serviceUserId
     * and classId, using 0 when a key is missing.
     */
    @Column(column = "type")
    private Integer type;

    @Column(column = "gender")
    private Integer gender;

    @Column(column = "createAt")
    private Calendar createAt;

    @Column(column = "serviceUserId")
    private Long serviceUserId;

    @Column(column = "avatar")
    private String avatar;

    @Column(column = "classId")
    private Long classId;

    /**
     * Kept as text exactly as read from the "cash" key.
     */
    @Column(column = "cash")
    private String cash;

    @Column(column = "coin")
    private Integer coin;

    /**
     * These notification flags become 1 (NOTIFY_ENABLED) when their key is missing inside
     * "notification". They stay null when that object is absent.
     */
    @Column(column = "message")
    private Integer message;

    @Column(column = "complaining")
    private Integer complaining;

    @Column(column = "q_a")
    private Integer q_a;

    /**
     * Callers must allow for null here, as with getComplaining and getQ_a.
     */
    public Integer getMessage() {
        return message;
    }

    public void setMessage(Integer message) {
        this.message = message;
    }

    public Integer getComplaining() {
        return complaining;
    }

    public void setComplaining(Integer complaining) {
        this.complaining = complaining;
    }

    public Integer getQ_a() {
        return q_a;
    }

    public void setQ_a(Integer q_a) {
        this.q_a = q_a;
    }

    /**
     * Only NOTIFY_ENABLED is read in this class, as the default for missing flags.
     */
    private static final int NOTIFY_DISABLED = 0;
    private static final int NOTIFY_ENABLED = 1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    /**
     * fromJson passes 0 milliseconds to the calendar helper when createAt is missing.
     */
    public Calendar getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Calendar createAt) {
        this.createAt = createAt;
    }

    public Long getServiceUserId() {
        return serviceUserId;
    }

    public void setServiceUserId(Long serviceUserId) {
        this.serviceUserId = serviceUserId;
    }

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public Integer getCoin() {
        return coin;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Reads with the optX defaults, so missing numbers become 0 and missing strings become empty.
     */
    @NonNull
    public static PeopleInClass fromJson(JSONObject json) {
        PeopleInClass person = new PeopleInClass();
        person._id = json.optLong("_id");
        person.name = json.optString("name");
        person.mobile = json.optString("mobile");
        person.type = json.optInt("type");
        person.gender = json.optInt("gender");
        person.createAt = CommonUtil.createCalendarByMillis(json.optLong("createAt", 0));
        person.serviceUserId = json.optLong("serviceUserId");
        person.classId = json.optLong("classId");
        person.cash = json.optString("cash");
        person.coin = json.optInt("coin");
        // A missing or non-object "notification" value makes optJSONObject return null, so the
        // three flags are left untouched.
        JSONObject notify = json.optJSONObject("notification");

        if (notify != null) {
            // Absent keys default to enabled, so {"message":0} gives message 0, complaining 1 and
            // q_a 1.
            person.message = notify.optInt("message", NOTIFY_ENABLED);
            person.complaining = notify.optInt("complaining", NOTIFY_ENABLED);
            person.q_a = notify.optInt("q_a", NOTIFY_ENABLED);
        }

        return person;
    }

}
