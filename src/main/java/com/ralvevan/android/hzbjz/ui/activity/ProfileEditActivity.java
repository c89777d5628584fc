/*
 * Lets the signed-in user edit name, gender, birthday, icon and signature, starting from the
 * account's stored User. Pickers and cells report back through helper listener classes that
 * receive this activity. The signature comes back from a separate editor through onActivityResult,
 * and a chosen image is handed to a delayed LoadImageRunnable. When onDataReady fires, the pending
 * values are compared with the stored user, and the activity either sends an UpdateProfileRequest
 * or simply closes. saveProfile reads gender, name, signature and birthday back from the displayed
 * text, so what the cells show is what gets sent.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.image.ImageLoader;
import com.ralvevan.android.hzbjz.request.FileUploadRequest;
import com.ralvevan.android.hzbjz.request.UpdateProfileRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.widget.DatePickerView;
import com.ralvevan.android.hzbjz.ui.widget.GenderPickerView;
import com.ralvevan.android.hzbjz.util.TimeFormatter;

import java.util.Calendar;
import java.util.List;

public class ProfileEditActivity extends BaseActivity {
    /**
     * Request code for the description editor, matched in onActivityResult.
     */
    private static final int REQUEST_EDIT_DESCRIPTION = 1001;

    User user;
    TextView nameView;
    TextView genderView;
    ImageView iconView;
    TextView birthdayView;
    private TextView descriptionView;
    GenderPickerView genderPicker;
    /**
     * Pending edits: the reference fields stay null until something sets them, and each is
     * compared with user by its matching is...Changed check.
     */
    Calendar birthdayCalendar;
    DatePickerView birthdayPicker;
    String signature;
    Image newIcon;
    String name;
    int gender = 0;

    ImageLoader defaultIconOptions = new ImageLoader(R.drawable.ic_default_user_icon);

    FileUploadRequest.ImageFileUpload iconUploadTask;
    UpdateProfileRequest saveTask;

    private ValueListener<Image> iconUploadCallback = new ProfileImageCallback(this);
    private ValueListener<User> saveCallback = new ProfileEditSaveCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_edit;
    }

    private boolean isBirthdayChanged() {
        return birthdayCalendar != null && !birthdayCalendar.equals(user.birthday);
    }

    private boolean isGenderChanged() {
        return gender != user.gender;
    }

    private boolean isSignatureChanged() {
        return signature != null && !signature.equals(user.signature);
    }

    private boolean isIconChanged() {
        return newIcon != null;
    }

    private boolean isNameChanged() {
        // Any non-null name counts as a change, and saveProfile assigns name on every attempt, so
        // after one save attempt this stays true.
        return name != null;
    }

    @Override
    protected void onDataReady() {
        // If any field differs, the profile is saved; otherwise the screen closes and nothing is
        // sent.
        boolean shouldSave = isBirthdayChanged()
                || isGenderChanged()
                || isSignatureChanged()
                || isIconChanged()
                || isNameChanged();

        if (shouldSave) {
            saveProfile();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edits start from the signed-in account, not from an id in the intent.
        user = AccountManager.getCurrentAccountUser();

        birthdayPicker = (DatePickerView) findViewById(R.id.date_picker);
        birthdayPicker.setOnPickerDoneListener(new ProfileEditBirthdayListener(this));

        genderPicker = (GenderPickerView) findViewById(R.id.gender_picker);
        genderPicker.setOnPickerDoneListener(new ProfileEditGenderListener(this));

        nameView = (TextView) findViewById(R.id.user_name);
        genderView = (TextView) findViewById(R.id.user_gender);
        iconView = (ImageView) findViewById(R.id.user_icon);
        birthdayView = (TextView) findViewById(R.id.user_birthday);
        descriptionView = (TextView) findViewById(R.id.user_desc);

        View nameCell = findViewById(R.id.rl_user_name);
        nameCell.setOnClickListener(new ProfileEditNameClickListener(this));

        View genderCell = findViewById(R.id.user_gender_cell);
        genderCell.setOnClickListener(new GenderCellClickListener(this));

        View birthdayCell = findViewById(R.id.user_birthday_cell);
        birthdayCell.setOnClickListener(new BirthdayCellClickListener(this));

        View photoCell = findViewById(R.id.user_icon_cell);
        photoCell.setOnClickListener(new PickIconImageListener(this));

        View descriptionCell = findViewById(R.id.user_desc_cell);
        descriptionCell.setOnClickListener(new OpenDescriptionEditorListener(this));

        refreshView();
    }

    @Override
    public void onImageChosen(@Nullable List<ImageItem> items) {
        // A null or empty pick is ignored.
        if (items == null || items.size() == 0) {
            return;
        }

        // Need to post a delayed job.
        Hzb.mainHandler.postDelayed(new LoadImageRunnable(this, items), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the presence of data is checked, not resultCode; the returned text becomes both the
        // pending signature and the visible description.
        if (requestCode == REQUEST_EDIT_DESCRIPTION) {
            if (data != null) {
                signature = data.getStringExtra("hzbjz.activity.extra.result");
                descriptionView.setText(signature);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fills every cell from the stored user rather than from pending edits; it is called only from
     * onCreate.
     */
    private void refreshView() {
        nameView.setText(user.getName());
        genderView.setText(user.getGenderString());

        if (user.icon != null) {
            user.icon.displayThumbnail(defaultIconOptions, iconView);
        }

        birthdayView.setText(TimeFormatter.dateForBirthday(user.birthday));

        descriptionView.setText(user.signature);
    }

    /**
     * A new upload is blocked while an earlier one exists and has not been cancelled.
     */
    private boolean isIconUploadRunning() {
        return iconUploadTask != null && !iconUploadTask.isCancelled();
    }

    /**
     * The path is passed straight to ImageFileUpload, and the result goes to iconUploadCallback.
     */
    final void uploadIcon(String path) {
        if (!isIconUploadRunning()) {
            iconUploadTask = new FileUploadRequest.ImageFileUpload(path, iconUploadCallback);
            iconUploadTask.execute();
            showLoadingDialog(R.string.common_process_hint, iconUploadTask, false);
        }
    }

    private boolean isSaveTaskRunning() {
        return saveTask != null && !saveTask.isCancelled();
    }

    private void saveProfile() {
        if (!isSaveTaskRunning()) {
            // Gender is read back from its label: "男" gives 1, "女" gives 2, and any other
            // non-empty text keeps the current pending value.
            String genderStr = genderView.getText().toString().trim();

            // An empty label stops the save with a toast before name or the other fields are read.
            if (TextUtils.isEmpty(genderStr)) {
                showToast("请选择性别", Toast.LENGTH_SHORT);
                return;
            } else {
                switch (genderStr) {
                    case "男":
                        gender = 1;
                        break;
                    case "女":
                        gender = 2;
                        break;
                    default:
                        break;
                }
            }

            name = nameView.getText().toString().trim();

            // An empty name also stops the save, but name has already been overwritten with the
            // empty string.
            if (TextUtils.isEmpty(name)) {
                showToast("请填写您的姓名", Toast.LENGTH_SHORT);
                return;
            }

            // Signature and birthday are taken from what the views display, replacing any earlier
            // pending values.
            signature = descriptionView.getText().toString().trim();

            // string2Calendar parses the displayed birthday text back into a Calendar.
            birthdayCalendar = TimeFormatter.string2Calendar(birthdayView.getText().toString().trim());

            // newIcon is null here when no new icon has been set.
            saveTask = new UpdateProfileRequest(gender, birthdayCalendar, signature, newIcon, name, saveCallback);
            saveTask.execute();
            showLoadingDialog(R.string.common_process_hint, saveTask, false);
        }
    }
}
