/*
 * Collects a city, a kindergarten name and a class name and sends them as a CreateKlassRequest,
 * with a loading dialog tied to the task. The fromManageKlass extra chooses between two entry
 * modes. When it is true the screen acts as a normal page with a back arrow. When it is false the
 * back key is swallowed and the title bar's left action leaves for HomeActivity. The picker
 * listener and click handlers receive this activity and set or read its package-visible fields,
 * such as selectedCity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.City;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.request.CreateKlassRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.widget.CityPickerView;
import com.ralvevan.android.hzbjz.util.ShareManager;

public class TeacherCreateClassActivity extends BaseActivity {

    private static final String fromManageKlassKey = "isFromManageKlass";

    /**
     * True when opened from class management and false otherwise; it is read from the launching
     * intent in onCreate.
     */
    boolean fromManageKlass;

    private TextView kindergartenInput;

    TextView provinceText;

    TextView cityText;

    private TextView classNameInput;

    CityPickerView cityPicker;

    /**
     * Stays null until a city is picked; validateAndCreateClass opens the picker while it is null.
     */
    City selectedCity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_create_class;
    }

    @Override
    protected void handleBack() {
        // Outside class management, leaving this screen opens HomeActivity with the flag set to
        // false; from class management it only finishes.
        if (!fromManageKlass) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra(fromManageKlassKey, false);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Outside class management the back key is consumed; otherwise the case falls
                // through to the default branch and the usual handling applies.
                if (!fromManageKlass)
                    return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard only when the user did not explicitly open it.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDataReady() {
        ShareManager.inviteTeacher(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry an extras bundle, since getExtras is used without a null
        // check; a missing key keeps the field's current value, false.
        fromManageKlass = getIntent().getExtras().getBoolean(fromManageKlassKey, fromManageKlass);

        if (fromManageKlass) {
            titleBar.setLeftImageResource(R.drawable.nav_left_arrow);
        } else {
            titleBar.setLeftText("跳过");
        }

        titleBar.setRightText("邀请老师");

        findViewById(R.id.next).setOnClickListener(new TeacherCreateClassFinishClick(this));

        cityPicker = (CityPickerView) findViewById(R.id.city_picker);
        cityPicker.setOnPickerDoneListener(new TeacherCreateCityPickListener(this));

        provinceText = (TextView) findViewById(R.id.province);
        cityText = (TextView) findViewById(R.id.city);

        View areaLayout = findViewById(R.id.area_input);
        areaLayout.setOnClickListener(new TeacherCreateClassPickerClick(this));

        kindergartenInput = (TextView) findViewById(R.id.kindergarten);

        classNameInput = (TextView) findViewById(R.id.class_name);
    }


    private ValueListener<Klass> createCallback = new TeacherCreateClassCallback(this);

    CreateKlassRequest createTask;

    private boolean isCreateTaskRunning() {
        // A held task that is not cancelled blocks a new request, so repeated taps do not send
        // duplicates while it runs.
        return createTask != null && !createTask.isCancelled();
    }

    private void createClass(String area, String kindergarten, String className) {
        if (!isCreateTaskRunning()) {
            createTask = new CreateKlassRequest(area, kindergarten, className, createCallback);
            createTask.execute();
            showLoadingDialog(R.string.common_process_saving, createTask, true);
        }
    }


    final void validateAndCreateClass() {
        // Old errors are cleared first, so only the first failing field shows one after this pass.
        kindergartenInput.setError(null);
        classNameInput.setError(null);
        if (selectedCity == null) {
            cityPicker.show();
        } else {
            CharSequence kindergarten = kindergartenInput.getText();
            // Whitespace-only text counts as empty, so "  " trims to "" and is rejected, though
            // the text passed on to createClass is the untrimmed input.
            if (TextUtils.isEmpty(kindergarten) || TextUtils.isEmpty(kindergarten.toString().trim())) {
                kindergartenInput.setError(getString(R.string.teacher_create_class_empty_kindergarten));
                kindergartenInput.requestFocus();
            } else {
                CharSequence className = classNameInput.getText();
                if (TextUtils.isEmpty(className) || TextUtils.isEmpty(className.toString().trim())) {
                    classNameInput.setError(getString(R.string.teacher_create_class_empty_class_name));
                    classNameInput.requestFocus();
                } else {
                    createClass(selectedCity.area, kindergarten.toString(), className.toString());
                }
            }
        }
    }
}
