/*
 * Reads and deletes the students of one class, matched on the classId column.
 */
package com.ralvevan.android.hzbjz.dao;

import com.ralvevan.android.hzbjz.entity.Student;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class StudentDao extends EntityDao {

    /**
     * Ordered by _id descending. The list is empty on error or when the class has no students.
     */
    public static List<Student> getClassStudents(long klassId) {
        return getAll(
                Selector.from(Student.class)
                        .where("classId", "=", klassId)
                        .orderBy("_id", true)
        );
    }

    public static void deleteClassStudents(long klassId) {
        delete(Student.class, WhereBuilder.b("classId", "=", klassId));
    }
}
