/*
 * Shows the teachers and students of one class and lets the user invite more of each through share
 * invitations. The intent extras give the class id, the serialized class, and whether the screen
 * was opened from class management. That flag decides whether the count header or the swipe list
 * is visible and which title bar buttons appear. Both the teacher list and the student list begin
 * with a placeholder header row, and a member request then loads the class through a callback
 * object that holds this activity. The live instance is exposed through a public static field.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.entity.Teacher;
import com.ralvevan.android.hzbjz.entity.TeachersAndStudents;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.ClassMembersRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.NumberHeaderAdapter;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.ralvevan.android.hzbjz.util.ShareManager;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.List;

public class ManagerStudents extends BaseActivity implements View.OnClickListener {

    /**
     * Set in getLayoutId and cleared in onDestroy only if it still points to this activity, so
     * destroying an older activity does not wipe a newer one.
     */
    public static ManagerStudents instance = null;

    private final static String KEY_FROM_MANAGE_KLASS = "isFromManageKlass";

    SwipeListView klassListView;
    NumberHeaderAdapter adapter;
    List<Teacher> teachers = new ArrayList<Teacher>();
    List<Student> students = new ArrayList<Student>();
    List<Integer> studentIds = new ArrayList<Integer>();
    int page = 1;
    private long klassId;

    ClassMembersRequest loadTask;
    private ValueListener<TeachersAndStudents> loadCallback = new ManagerStudentsLoadCallback(this);
    private InviteSuccessListener inviteCallback = new ManagerStudentsInviteListener(this);
    private Klass klass;
    private User currentUser;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.activity_manage_classes;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        klassId = this.getIntent().getExtras().getLong("classId");
        klass = (Klass) this.getIntent().getExtras().getSerializable("class");
        boolean isFromManageClass = getIntent().getExtras().getBoolean(KEY_FROM_MANAGE_KLASS);
        klassListView = (SwipeListView) findViewById(R.id.slv_manage_classes);
        LinearLayout add_teacher_student = (LinearLayout) findViewById(R.id.ll_add_teacher_student);
        Button addTeacherBtn = (Button) findViewById(R.id.bt_add_teacher);
        Button addStudentBtn = (Button) findViewById(R.id.bt_add_student);
        // Swiping is turned off for the reused class management layout.
        klassListView.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
        LinearListView userCount = (LinearListView) findViewById(R.id.llv_manage_students_header);
        adapter = new NumberHeaderAdapter(studentIds, this);

        add_teacher_student.setVisibility(View.VISIBLE);
        // Outside class management, the count header backed by studentIds is shown and replaces
        // the swipe list.
        if (!isFromManageClass) {
            userCount.setVisibility(View.VISIBLE);
            userCount.setAdapter(adapter);
            klassListView.setVisibility(View.GONE);
        }
        addTeacherBtn.setOnClickListener(this);
        addStudentBtn.setOnClickListener(this);

        currentUser = AccountManager.getCurrentAccountUser();

        titleBar.setCenterText(klass != null ? klass.name : "管理学生");

        // From class management the right image is cleared; otherwise the right side reads 保存 and
        // the left image is removed.
        if (isFromManageClass) {
            titleBar.setRightImageDrawable(null);
        } else {
            titleBar.setRightText("保存");
            titleBar.setLeftImageDrawable(null);
        }

        // Each list starts with a header row marked by _id -1, named 老师 or 学生 and dated now, so
        // the first entry of each list is this header rather than a member.
        Teacher teacherHeader = new Teacher();
        teacherHeader._id = -1L;
        teacherHeader.classId = klassId;
        teacherHeader.name = "老师";
        teacherHeader.createAt = CommonUtil.createCalendarByMillis(System.currentTimeMillis());
        teachers.add(teacherHeader);
        Student studentHeader = new Student();
        studentHeader._id = -1L;
        studentHeader.classId = klassId;
        studentHeader.name = "学生";
        studentHeader.createAt = CommonUtil.createCalendarByMillis(System.currentTimeMillis());
        students.add(studentHeader);
        loadStudents();
    }


    /**
     * Once data is ready, the screen opens HomeActivity and finishes itself.
     */
    @Override
    protected void onDataReady() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A task that is non-null and not cancelled blocks any new request.
     */
    private boolean isLoading() {
        return loadTask != null && !loadTask.isCancelled();
    }

    private void loadStudents() {
        if (!isLoading()) {
            loadTask = new ClassMembersRequest(loadCallback, klassId);
            loadTask.execute();
        }
    }

    public interface InviteSuccessListener {
        public void successInvite();

    }

    @Override
    public void onClick(View v) {
        // Parent invites report success through inviteCallback, while teacher invites pass no
        // callback; both use the current user's name and the class name.
        switch (v.getId()) {
            case R.id.bt_add_student:
                ShareManager.inviteParent(this, klassId, currentUser.getName(), klass.name, inviteCallback);
                break;
            case R.id.bt_add_teacher:
                ShareManager.inviteClassTeacher(this, klassId, currentUser.getName(), klass.name, null);
                break;
            default:
                break;
        }
    }
}
