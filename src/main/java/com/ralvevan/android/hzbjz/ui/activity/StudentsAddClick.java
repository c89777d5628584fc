/*
 * Opens the add-student screen, passing the current account user's classId as the "classId" extra.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.account.AccountManager;

class StudentsAddClick implements View.OnClickListener {

    final StudentsActivity activity;

    StudentsAddClick(StudentsActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AddStudentActivity.class);
        // The class id is read at click time, so whichever account is current then decides the
        // class.
        intent.putExtra("classId", AccountManager.getCurrentAccountUser().classId);
        activity.startActivity(intent);
    }
}
