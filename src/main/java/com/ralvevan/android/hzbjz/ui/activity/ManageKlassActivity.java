/*
 * Shows the classes the user manages in a swipeable list, with a header button for creating a
 * class. Create clicks, swipe actions and the loaded class list are each handled by a separate
 * listener object that receives this activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.request.ClassListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理班级页面,显示用户所管理的班级列表
 *
 */
public class ManageKlassActivity extends BaseActivity {

    /**
     * Extra key with the same value as the private copy declared in ManagerStudents.
     */
    static String KEY_FROM_MANAGE_KLASS = "isFromManageKlass";
    SwipeListView classListView;
    List<Klass> klasses = new ArrayList<Klass>();

    ClassListRequest loadTask;
    /**
     * Created once per activity and handed to each ClassListRequest.
     */
    private ValueListener<List<Klass>> loadCallback = new ManageKlassLoadCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manage_classes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classListView = (SwipeListView) findViewById(R.id.slv_manage_classes);
        View headerView = View.inflate(this, R.layout.manage_klass_header, null);
        Button createClassBtn = (Button) headerView.findViewById(R.id.bt_add_klass);
        createClassBtn.setOnClickListener(new ManageKlassCreateClickListener(this));
        classListView.addHeaderView(headerView);
        classListView.setSwipeListViewListener(new ManageKlassSwipeListener(this));
        loadKlasses();
    }

    /**
     * Any task that exists and is not cancelled counts as loading, so loadKlasses starts a request
     * only when loadTask is null or has been cancelled.
     */
    private boolean isLoading() {
        return loadTask != null && !loadTask.isCancelled();
    }

    private void loadKlasses() {
        if (!isLoading()) {
            loadTask = new ClassListRequest(loadCallback);
            loadTask.execute();
        }
    }

}
