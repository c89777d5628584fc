/*
 * Collects student names typed into rows and sends them in one StudentBatchRequest for the class
 * id from the intent. createItem inflates each row, adds it to the container and to itemLayouts,
 * and hooks a text watcher and a remove listener that each get this activity and the row.
 * onDataReady reads every row and keeps the trimmed, non-blank names. When no name is left it
 * marks the first row with an error; otherwise it starts the save under a loading dialog.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.request.StudentBatchRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddStudentActivity extends BaseActivity{

    LinearLayout studentsContainer;
    StudentBatchRequest saveRequest;
    /**
     * Rows are kept in the order they were added, and onDataReady puts the empty-input error on
     * index 0.
     */
    List<LinearLayout> itemLayouts = new ArrayList<LinearLayout>();
    long classId;
    boolean fromManageStudent;


    private ValueListener<Void> saveCallback = new AddStudentCallback(this);

    /**
     * A request that exists and is not cancelled blocks a second save, so taps while saving do
     * nothing.
     */
    private boolean isSaveRunning() {
        return saveRequest != null && !saveRequest.isCancelled();
    }

    private void startSave(Set<String> studentNames) {
        if (!isSaveRunning()) {
            saveRequest = new StudentBatchRequest(studentNames,saveCallback,classId);
            saveRequest.execute();
            showLoadingDialog(R.string.common_process_saving, saveRequest, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_student;
    }

    @Override
    protected void onDataReady() {
        // save all names
        Set<String> studentNames = new HashSet<String>();
        // A HashSet drops duplicates, so rows "Ann", " Ann " and "Ann" send one name. Blank rows
        // are skipped.
        for (LinearLayout student : itemLayouts) {
            EditText editText = (EditText)student.findViewById(R.id.student_name);
            String text = "";
            if (editText.getText() != null) {
                text = editText.getText().toString().trim();
            }
            if (text.length() != 0){
                studentNames.add(text);
            }
        }
        if(0 == studentNames.size()){
            // With nothing to save, only the first row is flagged, not every empty row.
            EditText editText = (EditText)itemLayouts.get(0).findViewById(R.id.student_name);
            editText.setError(getString(R.string.teacher_import_students_empty_name));
        }else{
            startSave(studentNames);
        }

    }

    public void createItem(){
        // The row is inflated with a null parent, so its layout params are supplied here when it
        // is added to the container.
        LinearLayout itemLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.view_add_student_item, null);

        itemLayouts.add(itemLayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) this.getResources().getDimension(R.dimen.common_v_gap_mini);
        studentsContainer.addView(itemLayout, params);

        EditText editText = (EditText) itemLayout.findViewById(R.id.student_name);
        View delete = itemLayout.findViewById(R.id.remove_student);
        // The remove button starts hidden and is handed to the watcher together with its row.
        delete.setVisibility(View.INVISIBLE);

        editText.addTextChangedListener(new StudentNameWatcher(this, itemLayout, delete));

        delete.setOnClickListener(new AddStudentRemoveClickListener(this, itemLayout));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() must not be null here, and classId is 0 when the key is absent.
        classId = getIntent().getExtras().getLong("classId");
        fromManageStudent = getIntent().getExtras().getBoolean("isFromManageStudent",false);

        studentsContainer = (LinearLayout) this.findViewById(R.id.students_container);
        // One row exists from the start, which the itemLayouts.get(0) call in onDataReady relies
        // on.
        createItem();
    }

}
