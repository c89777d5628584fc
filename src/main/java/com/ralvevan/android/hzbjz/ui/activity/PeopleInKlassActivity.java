/*
 * Lists the members of a class passed in as a Serializable Klass extra. The title shows the class
 * name, and onCreate starts a FetchClassMembersRequest for the class id whose results go to
 * PeopleInKlassListCallback. The request is cancelled when the activity is destroyed.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.entity.PeopleInClass;
import com.ralvevan.android.hzbjz.request.FetchClassMembersRequest;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.ui.adapter.ClassListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PeopleInKlassActivity extends BaseActivity {

    protected ListView listView;
    protected ClassListAdapter adapter;

    protected List<PeopleInClass> people = new ArrayList<PeopleInClass>();

    private Klass klass;

    FetchClassMembersRequest loadTask;

    private AsyncCallbackTask.TaskCallback<List<PeopleInClass>> loadCallback = new PeopleInKlassListCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_people_in_klass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extra = getIntent().getExtras();

        // The extras and the "Klass" entry must both be present, because name and _id are used
        // straight away.
        klass = (Klass) extra.getSerializable("Klass");

        titleBar.setCenterText(klass.name);

        listView = (ListView) findViewById(R.id.lv_people_in_klass);
        listView.setOnItemClickListener(new PeopleInKlassItemClickListener(this));

        loadMembers();
    }

    private void loadMembers() {
        // The task is kept in loadTask so onDestroy can cancel it.
        loadTask = new FetchClassMembersRequest(klass._id, loadCallback);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancels a request that may still be running and drops the reference before the base
        // class tears down.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        super.onDestroy();
    }

}
