/*
 * A list row that shows a student's name with either an invite button or a remove panel, chosen by
 * setStudentItem. The remove button calls invite, which starts a DeleteStudentRequest unless one
 * is still running, and InviteCallback then removes the row or reports the error. Package-private
 * fields let the listeners and callback reach the row's state.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.error.ErrorCode;
import com.ralvevan.android.hzbjz.request.DeleteStudentRequest;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.ui.adapter.StudentAdapter;

public class StudentItemView extends LinearLayout implements ErrorCode {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private Context context;

    private TextView nameView;
    private View inviteButton;
    private View removePanel;
    private View removeButton;

    StudentAdapter adapter;

    /**
     * This is non-null while a request is pending; InviteCallback sets it back to null on success,
     * failure and cancellation.
     */
    DeleteStudentRequest inviteTask;

    Student student;

    /**
     * One callback instance serves every request this row starts.
     */
    private ResultListener<Void> inviteCallback = new InviteCallback(this);

    public StudentItemView(Context context, StudentAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout's views as children of this row and
        // returns this row, so the lookups below search those children.
        View layout = inflater.inflate(R.layout.view_student_item, this, true);

        nameView = (TextView) layout.findViewById(R.id.student_name);
        inviteButton = layout.findViewById(R.id.invite);
        removePanel = layout.findViewById(R.id.remove_panel);
        removeButton = layout.findViewById(R.id.remove_button);

        inviteButton.setOnClickListener(new InviteClickListener(this, context));
        removeButton.setOnClickListener(new RemoveClickListener(this));

    }

    /**
     * A cancelled task counts as not running, so invite can start a new request even if inviteTask
     * was not yet cleared.
     */
    private boolean isInviteRunning() {
        return inviteTask != null && !inviteTask.isCancelled();
    }

    /**
     * setStudentItem must have bound a student first, since the request is built from student._id.
     */
    final void invite() {
        if (!isInviteRunning()) {
            this.inviteTask = new DeleteStudentRequest(student._id, inviteCallback);
            this.inviteTask.execute();
        }
    }

    /**
     * When showRemove is true the remove panel shows and the invite button hides, and false does
     * the reverse, so exactly one of the two is visible.
     */
    public void setStudentItem(Student student, boolean showRemove) {
        this.student = student;
        nameView.setText(student.name);
        if (showRemove) {
            removePanel.setVisibility(VISIBLE);
            inviteButton.setVisibility(GONE);
        } else {
            removePanel.setVisibility(GONE);
            inviteButton.setVisibility(VISIBLE);
        }
    }

}
