/*
 * Parses a JSON object holding teachers and students arrays into two lists, passing each element
 * to Teacher.fromJSON or Student.fromJSON in array order.
 */
package com.ralvevan.android.hzbjz.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeachersAndStudents extends BaseEntity {

    public List<Teacher> teachers;

    public List<Student> students;

    public static TeachersAndStudents fromJson(JSONObject jsonObject) {
        TeachersAndStudents teachersAndStudents = new TeachersAndStudents();
        // Both lists are created before parsing, so callers get empty lists, never null, when an
        // array is absent.
        teachersAndStudents.teachers = new ArrayList<>();
        teachersAndStudents.students = new ArrayList<>();
        JSONArray teachersJsonArray = jsonObject.optJSONArray("teachers");
        JSONArray studentsJsonArray = jsonObject.optJSONArray("students");
        // The null check sits in the loop condition, so the loop is skipped entirely when the
        // teachers key is missing or not an array.
        for (int i = 0; teachersJsonArray != null && i < teachersJsonArray.length(); i++) {
            JSONObject jsonObject1 = teachersJsonArray.optJSONObject(i);
            Teacher teacher = Teacher.fromJSON(jsonObject1);
            teachersAndStudents.teachers.add(teacher);
        }
        for (int i = 0; studentsJsonArray != null && i < studentsJsonArray.length(); i++) {
            JSONObject jsonObject1 = studentsJsonArray.optJSONObject(i);
            Student student = Student.fromJSON(jsonObject1);
            teachersAndStudents.students.add(student);
        }
        return teachersAndStudents;
    }
}
