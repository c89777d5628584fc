/*
 * Shows the students of the signed-in user's class and, when done, records the class on the user
 * and opens HomeActivity. onCreate loads the user from the local store by the current account id
 * and reads the class from the "class" extra. onDataReady writes that class into the user as a
 * one-element JSON array and saves it. Back navigation works only when the screen is opened from
 * class management.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.StudentDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.adapter.StudentAdapter;
import com.ralvevan.android.hzbjz.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class TeacherInviteParentsActivity extends BaseActivity {

    private static final String fromManageKlassKey = "isFromManageKlass";

    private boolean fromManageKlass;

    private ListView listView;

    private StudentAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_invite_parents;
    }

    @Override
    protected void onDataReady() {
        List<Klass> klasses = new ArrayList<>();
        klasses.add(klass);
        // The user's class string becomes a JSON array holding only this class, replacing whatever
        // it held before.
        user.setKlassString(JSONArray.toJSONString(klasses));

        UserDao.insertOrUpdate(user);

        // On the first launch the existing HomeActivity instance is finished and the flag is
        // cleared, so the one started below is the only home screen; this needs
        // HomeActivity.instance to be set.
        if (AppPreferences.getIsFirstLaunch()) {
            HomeActivity.instance.finish();
            AppPreferences.saveFirstLaunch(false);
        }

        startActivity(HomeActivity.class);
        finish();
    }

    private Klass klass = new Klass();

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromManageKlass = getIntent().getExtras().getBoolean(fromManageKlassKey, fromManageKlass);
        klass = (Klass) getIntent().getExtras().getSerializable("class");
        if (fromManageKlass) {
            titleBar.setLeftImageResource(R.drawable.nav_left_arrow);
        }

        adapter = new StudentAdapter(this);
        listView = (ListView) findViewById(R.id.student_list);
        listView.setAdapter(adapter);

        user = UserDao.getUserById(AccountManager.getCurrentAccountId());
        // Students come from the local store only; no request is sent here.
        List<Student> list = StudentDao.getClassStudents(user.classId);
        adapter.setItems(list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consumed outside class management; otherwise it falls through to the normal
                // handling.
                if (!fromManageKlass)
                    return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void handleBack() {
        if (fromManageKlass) {
            finish();
        }
    }
}
