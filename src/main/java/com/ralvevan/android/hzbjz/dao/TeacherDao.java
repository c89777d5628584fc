/*
 * Reads and deletes the teachers of one class, matched on the classId column.
 */
package com.ralvevan.android.hzbjz.dao;

import com.ralvevan.android.hzbjz.entity.Teacher;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class TeacherDao extends EntityDao {

    /**
     * Ordered by _id descending. The list is empty on error or when the class has no teachers.
     */
    public static List<Teacher> getClassTeachers(long klassId) {
        return getAll(
                Selector.from(Teacher.class)
                        .where("classId", "=", klassId)
                        .orderBy("_id", true)
        );
    }

    public static void deleteClassTeachers(long klassId) {
        delete(Teacher.class, WhereBuilder.b("classId", "=", klassId));
    }
}
