/*
 * Result listener for a teacher deletion started by MemberListAdapter. On success it removes every
 * teacher whose _id equals the adapter's selectedId, which was recorded when the request began,
 * and then refreshes the list. Success, failure and cancellation all clear deleteTeacherTask,
 * which lets the next delete start.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import com.ralvevan.android.hzbjz.entity.Teacher;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

import java.util.Iterator;

class DeleteTeacherCallback extends ResultListener<Void> {
    final MemberListAdapter adapter;

    DeleteTeacherCallback(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Void aVoid) {
        Iterator<Teacher> iterator = adapter.teachers.iterator();
        while (iterator.hasNext()) {
            Teacher teacher = iterator.next();
            if (teacher._id == adapter.selectedId) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        adapter.deleteTeacherTask = null;
    }

    @Override
    public void onFailure(int code, ApiException exp, String description) {
        adapter.deleteTeacherTask = null;
    }

    @Override
    public void onCancelled() {
        adapter.deleteTeacherTask = null;
    }
}
