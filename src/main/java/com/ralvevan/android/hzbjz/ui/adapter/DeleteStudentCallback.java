/*
 * Result listener for a student deletion started by MemberListAdapter. On success it removes every
 * student whose _id equals the adapter's selectedId, which was recorded when the request began,
 * and then refreshes the list. Success, failure and cancellation all clear addTask, which lets the
 * next delete start.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

import java.util.Iterator;

class DeleteStudentCallback extends ResultListener<Void> {
    final MemberListAdapter adapter;

    DeleteStudentCallback(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Void aVoid) {
        Iterator<Student> iterator = adapter.students.iterator();
        while (iterator.hasNext()) {
            Student student = iterator.next();
            if (student._id == adapter.selectedId) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        adapter.addTask = null;
    }

    @Override
    public void onFailure(int code, ApiException exp, String description) {
        adapter.addTask = null;
    }

    @Override
    public void onCancelled() {
        adapter.addTask = null;
    }
}
