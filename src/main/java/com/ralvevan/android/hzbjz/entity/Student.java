/*
 * Holds a student row for the Student table, with a name and class ID, built from server JSON by
 * fromJSON.
 */
package com.ralvevan.android.hzbjz.entity;

import android.support.annotation.NonNull;

import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Calendar;

import org.json.JSONObject;

@Table(name = "Student")
public class Student extends BaseEntity {

    @Column
    public String name;

    @Column(column = "classId")
    public long classId;

    public Calendar createAt;

    @NonNull
    public static Student fromJSON(JSONObject jsonObject) {
        Student student = new Student();
        student._id = jsonObject.optLong("_id");
        student.name = jsonObject.optString("name");
        student.classId = jsonObject.optLong("classId");
        // A missing createAt becomes 0 millis before conversion; likewise a missing classId
        // becomes 0 and a missing name an empty string.
        student.createAt = CommonUtil.createCalendarByMillis(jsonObject.optLong("createAt", 0));
        return student;
    }
}
