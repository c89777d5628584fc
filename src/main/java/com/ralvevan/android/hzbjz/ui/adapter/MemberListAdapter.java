/*
 * Lists the given teachers followed by the given students in one list, and each row shows a name
 * and a delete button. Positions below teachers.size() map to teachers and the rest map to
 * students. A delete button opens a confirmation dialog whose confirm step calls deleteStudent or
 * deleteTeacher here. These record the target in selectedId and start at most one request at a
 * time. DeleteStudentCallback or DeleteTeacherCallback later removes the matching entry and clears
 * the task field.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.entity.Teacher;
import com.ralvevan.android.hzbjz.request.DeleteStudentRequest;
import com.ralvevan.android.hzbjz.request.DeleteTeacherRequest;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

import java.util.List;

public class MemberListAdapter extends BaseAdapter {
    Context context;
    List<Teacher> teachers;
    /**
     * Id of the member whose deletion is in flight. Both delete kinds share it, and the
     * one-request guard stops a second delete from overwriting it while a request runs.
     */
    long selectedId;
    List<Student> students;
    private LayoutInflater inflater;
    DeleteStudentRequest addTask;
    DeleteTeacherRequest deleteTeacherTask;
    private ResultListener<Void> removeStudentCallback = new DeleteStudentCallback(this);
    private ResultListener<Void> removeTeacherCallback = new DeleteTeacherCallback(this);


    public MemberListAdapter(Context context, List<Teacher> teachers, List<Student> students) {
        this.context = context;
        this.teachers = teachers;
        this.students = students;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return teachers.size() + students.size();
    }

    @Override
    public Object getItem(int position) {
        // With 2 teachers and 3 students, positions 0 and 1 return teachers, and positions 2 to 4
        // return students[position - 2].
        return position < teachers.size() ? teachers.get(position) : students.get(position - teachers.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids restart at 0 for students, so with 2 teachers both position 0 and position 2 report
        // id 0.
        return position < teachers.size() ? position : position - teachers.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MemberListAdapter.MemberViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_manager_students,
                    parent, false);

            holder = new MemberViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_data);
            holder.deleteView = (TextView) convertView.findViewById(R.id.tv_delete);

            // The holder rides on the row's tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        // The first teacher row and the first student row hide the delete button and use the
        // primary color; with no teachers, position 0 is the first student row. Both branches set
        // visibility and color because recycled rows keep their earlier values.
        if (position == 0 || position == teachers.size()) {
            holder.deleteView.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.appPrimary));
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(Color.BLACK);
        }

        if (position < teachers.size()) {
            final Teacher teacher = teachers.get(position);
            holder.nameView.setText(teacher.name);
            // A fresh listener is set on every bind so a recycled row deletes the member it now
            // shows.
            holder.deleteView.setOnClickListener(new DeleteTeacherClickListener(this,teacher));
        } else {
            final Student student = students.get(position - teachers.size());
            holder.nameView.setText(student.name);
            holder.deleteView.setOnClickListener(new DeleteStudentClickListener(this,student));
        }

        return convertView;
    }

    static class MemberViewHolder {
        TextView nameView;
        TextView deleteView;
    }

    /**
     * Does nothing while any delete is pending. Otherwise it records selectedId before the request
     * starts so DeleteStudentCallback can find the student to drop. This request takes the student
     * id before the class id.
     */
    final void deleteStudent(long classId, long studentId) {
        if (!isTaskRunning()) {
            selectedId = studentId;
            addTask = new DeleteStudentRequest(studentId,classId,removeStudentCallback);
            addTask.execute();
        }
    }

    /**
     * Uses the same guard as deleteStudent; DeleteTeacherRequest takes the callback first, then
     * the class id and the teacher id.
     */
    final void deleteTeacher(long classId, long teacherId) {
        if (!isTaskRunning()) {
            selectedId = teacherId;
            deleteTeacherTask = new DeleteTeacherRequest(removeTeacherCallback,classId,teacherId);
            deleteTeacherTask.execute();
        }
    }

    /**
     * A task counts as running while deleteTeacherTask or addTask is set and not cancelled.
     * DeleteTeacherCallback resets the field to null on every outcome.
     */
    private boolean isTaskRunning() {
        return (deleteTeacherTask != null && !deleteTeacherTask.isCancelled())
                || (addTask != null && !addTask.isCancelled());
    }

}
