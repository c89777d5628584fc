/*
 * Click handler for a teacher row's delete button; it opens a confirmation dialog before anything
 * is removed. The dialog reuses the class-rename layout with its name row hidden and is titled as
 * deleting this teacher. Its save button goes to ConfirmDeleteTeacherListener and its cancel
 * button to CancelDeleteTeacherListener, and both keep this listener and the dialog.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Teacher;

class DeleteTeacherClickListener implements View.OnClickListener{
    final MemberListAdapter adapter;
    final Teacher teacher;
    DeleteTeacherClickListener(MemberListAdapter adapter,Teacher teacher) {
        this.adapter = adapter;
        this.teacher = teacher;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(adapter.context,
                R.style.ModifyProDialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(20, 0, 20, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the window width, less
        // the 20 px side padding set on the decor view, and is only as tall as its content.
        lp.width = -1;
        lp.height = -2;
        dialogWindow.setAttributes(lp);
        LinearLayout inflate = (LinearLayout) View.inflate(adapter.context, R.layout.modify_klass_name,
                null);
        TextView topic = (TextView) inflate.findViewById(R.id.tv_title);
        topic.setText("删除该老师");
        // Hiding the name row leaves only the title and the two buttons, turning the rename form
        // into a yes/no prompt.
        TableRow parent = (TableRow) inflate.findViewById(R.id.tl_name);
        parent.setVisibility(View.GONE);
        Button modify = (Button) inflate.findViewById(R.id.bt_save_modify);
        Button cancel = (Button) inflate.findViewById(R.id.bt_cancel_modify);
        modify.setOnClickListener(new ConfirmDeleteTeacherListener(this,dialog));
        cancel.setOnClickListener(new CancelDeleteTeacherListener(this,dialog));
        dialog.setContentView(inflate);
        dialog.show();
    }
}
