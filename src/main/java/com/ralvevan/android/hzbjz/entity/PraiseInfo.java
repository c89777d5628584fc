/*
 * Holds one praise record, mapped to the "PraiseInfo" table: a url with its width and height, a
 * text, the sending and receiving users and the class. Unlike the other entities here, it does not
 * extend BaseEntity and declares its own _id column. It is built through the full constructor or
 * fromJson, and otherwise offers plain getters and setters.
 */
package com.ralvevan.android.hzbjz.entity;

import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Calendar;

import org.json.JSONObject;

@Table(name = "PraiseInfo")
public class PraiseInfo {
    @Column(column = "_id")
    private Long _id;
    @Column(column = "url")
    private String url;
    @Column(column = "text")
    private String text;
    @Column(column = "createAt")
    private Calendar createAt;
    @Column(column = "sendUser")
    private Long sendUser;
    @Column(column = "classId")
    private Long classId;
    @Column(column = "recvUser")
    private Long recvUser;
    /**
     * These are primitives, so an unset size reads as 0 rather than null.
     */
    @Column(column = "width")
    private int width;
    @Column(column = "height")
    private int height;

    public PraiseInfo() {
        super();
    }

    /**
     * The receiveUser argument is stored in recvUser. All arguments are assigned without checks.
     */
    public PraiseInfo(Long _id, String url, String text, Calendar createAt, Long sendUser, Long classId,
            Long receiveUser, int width, int height) {
        super();
        this._id = _id;
        this.url = url;
        this.text = text;
        this.createAt = createAt;
        this.sendUser = sendUser;
        this.classId = classId;
        this.recvUser = receiveUser;
        this.width = width;
        this.height = height;
    }

    /**
     * Null until set when the object comes from the no-argument constructor.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Calendar getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Calendar createAt) {
        this.createAt = createAt;
    }

    public Long getSendUser() {
        return sendUser;
    }

    public void setSendUser(Long sendUser) {
        this.sendUser = sendUser;
    }

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    /**
     * Holds the receiving user, given as receiveUser to the constructor or as "recvUser" in JSON.
     */
    public Long getRecvUser() {
        return recvUser;
    }

    public void setRecvUser(Long recvUser) {
        this.recvUser = recvUser;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Every Long field is set from optLong, so it is 0 rather than null when its key is missing;
     * createAt likewise gets time 0.
     */
    public static PraiseInfo fromJson(JSONObject json) {
        PraiseInfo info = new PraiseInfo();
        info._id = json.optLong("_id");
        info.url = json.optString("url");
        info.text = json.optString("text");
        info.createAt = CommonUtil.createCalendarByMillis(json.optLong("createAt"));
        info.sendUser = json.optLong("sendUser");
        info.classId = json.optLong("classId");
        info.recvUser = json.optLong("recvUser");
        // Sizes are read as ints, and a missing key gives 0.
        info.width = json.optInt("width");
        info.height = json.optInt("height");

        return info;
    }
}
