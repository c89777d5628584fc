/*
 * Response handler for a teachers-and-students load: on success with a non-null result it appends
 * both lists to the activity's lists and sets a new member adapter built from them.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.entity.TeachersAndStudents;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.ui.adapter.MemberListAdapter;

class ManagerStudentsLoadCallback extends ValueListener<TeachersAndStudents> {

     final ManagerStudents owner;

    ManagerStudentsLoadCallback(ManagerStudents activity) {
        owner = activity;
    }

    @Override
    public void onSuccess(TeachersAndStudents val) {
        // A null result changes nothing, not even loadTask, which stays set.
        if(val!=null) {
            // addAll appends, so a second successful load adds to the rows already held.
            owner.teachers.addAll(val.teachers);
            owner.students.addAll(val.students);
           MemberListAdapter listAdapter = new  MemberListAdapter(owner, owner.teachers,owner.students);
            owner.klassListView.setAdapter(listAdapter);
            owner.loadTask = null;
        }
    }

    @Override
    public void onFailure(int requestCode, ApiException exception, String errorMessage) {
        // Failure clears the task, shows the error and leaves the lists and adapter as they were.
        owner.loadTask = null;
        owner.handleException(requestCode, exception);
    }

    @Override
    public void onCancelled() {
        owner.loadTask = null;
    }
}
