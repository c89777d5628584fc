/*
 * Lists students in StudentItemView rows with an editing flag that starts off. While editing, a
 * tap opens UpdateStudentActivity for that student; otherwise a tap does nothing. setEditing
 * refreshes the list so every row is rebound with the new flag.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.UpdateStudentActivity;
import com.ralvevan.android.hzbjz.ui.widget.StudentItemView;

public class StudentAdapter extends ListItemAdapter<Student> {

    private boolean editing;

    public StudentAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected boolean onItemClick(int groupPos, Student data, int innerPos, View view) {
        if (editing) {
            // The intent is built from the base context, while startActivity is still called on
            // the activity.
            Intent intent = new Intent(activity.getBaseContext(), UpdateStudentActivity.class);
            intent.putExtra("hzbjz.activity.extra.student-id", data._id);
            activity.startActivity(intent);
        }
        // True is returned whether or not a screen was opened.
        return true;
    }

    @Override
    protected ItemHolder createHolder(int groupPos) {
        return new StudentItemHolder(groupPos);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        // Notifies at once, so visible rows change straight away.
        notifyDataSetChanged();
    }

    private class StudentItemHolder extends ItemHolder {

        StudentItemView studentView;

        protected StudentItemHolder(int groupPos) {
            super(groupPos);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
            studentView = new StudentItemView(getContextActivity(), StudentAdapter.this);
            return studentView;
        }

        @Override
        public void onBindItem(@NonNull Student data) {
            studentView.setStudentItem(data, editing);
        }
    }

}
