/*
 * Mutable bean with a getter and setter for each field, through which fastjson fills the class id,
 * class name and teacher id.
 */
package com.ralvevan.android.hzbjz.entity;

/**
 * One entry of a profile's "classes" array, as parsed by fastjson.
 */
public class KlassInMe {

    private long classId;
    private String className;
    /**
     * Stays 0 when nothing sets it.
     */
    private long teacherId;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }
}
