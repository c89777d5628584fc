/*
 * Starts the parent-invite share flow for the row's student when clicked, passing the student's id
 * and name to ShareManager. A click before setStudentItem binds a student does nothing, and the
 * stored context must be a BaseActivity or the cast throws.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.util.ShareManager;

class InviteClickListener implements View.OnClickListener {
    final StudentItemView itemView;
    final Context context;

    InviteClickListener(StudentItemView itemView, Context context) {
        this.itemView = itemView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (itemView.student != null) {
            ShareManager.inviteParent((BaseActivity) context, itemView.student._id, itemView.student.name);
        }
    }

}
