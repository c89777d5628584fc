/*
 * Holds a teacher row for the Teacher table, with a name and class ID, built from server JSON by
 * fromJSON.
 */
package com.ralvevan.android.hzbjz.entity;

import android.support.annotation.NonNull;

import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Calendar;

import org.json.JSONObject;

@Table(name = "Teacher")
public class Teacher extends BaseEntity {

    @Column
    public String name;

    @Column(column = "classId")
    public long classId;

    public Calendar createAt;

    @NonNull
    public static Teacher fromJSON(JSONObject jsonObject) {
        Teacher teacher = new Teacher();
        teacher._id = jsonObject.optLong("_id");
        teacher.name = jsonObject.optString("name");
        teacher.classId = jsonObject.optLong("classId");
        // A missing createAt is passed on as 0 millis; a missing classId gives 0 and a missing
        // name gives an empty string.
        teacher.createAt = CommonUtil.createCalendarByMillis(jsonObject.optLong("createAt", 0));
        return teacher;
    }
}
