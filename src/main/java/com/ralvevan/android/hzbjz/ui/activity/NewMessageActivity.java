/*
 * Composes a message draft whose kind is set by an integer type from the launching intent, with
 * text, a grid of picked images, a scheduled time and top and SMS flags. onCreate decides which
 * widgets show for the type, and a reply to REQUEST_CODE_IMAGES fills the image adapter, whose row
 * count sets the grid height. When the base activity signals that data is ready, validate applies
 * the rules for the type. SaveDraftTask then writes the draft and its id record off the main
 * thread, broadcasts the change and may start PublishService before the screen closes or reports
 * the error. scheduledTime, editor, textCounter and timeValue are package-visible, and the helper
 * listeners are constructed with this activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.dao.MessageIdDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.MessageIdHome;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.services.PublishService;
import com.ralvevan.android.hzbjz.ui.adapter.ImageGridAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NewMessageActivity extends BaseActivity {

    static final int textMaxLength = Hzb.getContext().getResources().getInteger(R.integer.msg_text_max_length);
    /**
     * Matched in onActivityResult to recognise the reply carrying the image-list extra.
     */
    public static final int REQUEST_CODE_IMAGES = 1001;
    /**
     * Static and shared by all instances; the pattern comes from a string resource and the locale
     * is fixed to US, so the output does not change with the device locale.
     */
    static final SimpleDateFormat timeFormat = new SimpleDateFormat(Hzb.getContext().getString(R.string.new_msg_time_format), Locale.US);

    EditText editor;
    TextView textCounter;
    private CheckBox topCheckBox;
    private CheckBox smsCheckBox;
    TextView timeValue;
    private RecyclerView imageList;
    private ImageGridAdapter imageAdapter;
    /**
     * Null until a time is set; validate treats null as having no time for types 1, 2 and 3.
     */
    Calendar scheduledTime;
    /**
     * Set to -1 when the intent lacks "classId"; only a value above zero starts PublishService
     * after a save.
     */
    private int classId;

    /**
     * Replaced in onCreate from the intent, where the default is 2, so the value 1 holds only
     * before onCreate runs.
     */
    private int type = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_message;
    }

    @Override
    protected void onDataReady() {
        submit();
    }

    /**
     * Returns whether the draft may be saved and, when errorCheck is true, toasts the reason it
     * may not. Types 1, 2 and 3 need text or at least one image plus a scheduled time, while every
     * other type needs only text or an image. Example: type 2 with text but no time gives false
     * and the date-required message, while type 4 with the same input gives true.
     */
    private boolean validate(boolean errorCheck) {
        boolean hasText = editor.getText().length() > 0;
        boolean hasImage = imageAdapter.getImageCount() > 0;
        boolean hasTime = scheduledTime != null;
        boolean valid = false;
        String msg = null;
        switch (type) {
            case 2:
            case 3:
                valid = (hasText || hasImage) && hasTime;
                if (errorCheck && !valid) {
                    if (!hasText && !hasImage) {
                        msg = getString(R.string.new_msg_not_ready_text_or_image_required);
                    } else {
                        msg = getString(R.string.new_msg_not_ready_date_required);
                    }
                } else {
                    // Reached both when the input is valid and when errorCheck is false, so no
                    // toast is shown in either case.
                    msg = null;
                }
                break;

            case 1:
                valid = (hasText || hasImage) && hasTime;
                if (errorCheck && !valid) {
                    if (!hasText && !hasImage) {
                        msg = getString(R.string.new_msg_not_ready_text_or_image_required);
                    } else {
                        // Type 1 differs from types 2 and 3 only in this message, which uses the
                        // invalid-date string.
                        msg = getString(R.string.new_msg_invalid_date_required);
                    }
                } else {
                    msg = null;
                }
                break;

            default:
                valid = (hasText || hasImage);
                if (errorCheck && !valid) {
                    msg = getString(R.string.new_msg_not_ready_text_or_image_required);
                } else {
                    msg = null;
                }
        }
        if (msg != null) {
            showToast(msg, Toast.LENGTH_LONG);
        }
        return valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses -1 when the extras lack "classId".
        classId = getIntent().getExtras().getInt("classId", -1);
        // Defaults to 2 when the extra is missing. Every later branch here and in updateHint and
        // getDefaultTitle depends on this value, so it is read first.
        type = getIntent().getIntExtra("hzbjz.activity.extra.type", 2);
        String title = getIntent().getStringExtra("hzbjz.activity.extra.title");
        smsCheckBox = (CheckBox) findViewById(R.id.send_sms_checkbox);
        // Type 4 opens with the keyboard hidden and posts the image-pick runnable to the main
        // handler, so the runnable runs only after onCreate has finished the rest of the setup.
        if (type == 4) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            Hzb.mainHandler.post(new NewMessagePickImageRunnable(this));
        }
        // A title extra overrides the default title for the type.
        if (title != null) {
            setCenterTitle(title);
        } else {
            setCenterTitle(getDefaultTitle());
        }

        editor = (EditText) findViewById(R.id.msg_editor);
        updateHint();
        editor.addTextChangedListener(new NewMessageTextWatcher(this));

        topCheckBox = (CheckBox) findViewById(R.id.msg_checkbox_top);

        User user = AccountManager.getCurrentAccountUser();
        // The SMS checkbox label is built from the user's smsTimes count.
        smsCheckBox.setText("短信剩余" + user.smsTimes + "条");

        // The top and SMS options show only when the user has a non-empty class string, and type 4
        // hides them again further down regardless.
        if (!TextUtils.isEmpty(user.getKlassString())) {
            topCheckBox.setVisibility(View.VISIBLE);
            smsCheckBox.setVisibility(View.VISIBLE);
        } else {
            topCheckBox.setVisibility(View.GONE);
            smsCheckBox.setVisibility(View.GONE);
        }

        final ViewGroup timePicker = (ViewGroup) findViewById(R.id.msg_activity_time_picker_container);
        timePicker.setOnClickListener(new NewMessageDateClickListener(this));
        timeValue = (TextView) findViewById(R.id.msg_activity_time_value);
        TextView timeLabel = (TextView) findViewById(R.id.msg_activity_time_label);

        // The time picker appears only for types 1, 2 and 3, which are the types validate requires
        // a time for.
        if (type == 2 || type == 3 || type == 1) {
            timePicker.setVisibility(View.VISIBLE);
        } else {
            timePicker.setVisibility(View.GONE);
        }

        // For type 1 the time row uses the invalid-time label, which matches the invalid-date
        // error in validate.
        if (type == 1) {
            timeLabel.setText(getString(R.string.new_msg_invalid_time_label));
        }

        // Both flags start checked for every type except 4. For type 4 they keep their layout
        // state and are hidden, but SaveDraftTask still reads them.
        if (type != 4) {
            topCheckBox.setChecked(true);
            smsCheckBox.setChecked(true);
        }

        if (type == 4) {
            smsCheckBox.setVisibility(View.GONE);
            topCheckBox.setVisibility(View.GONE);
        }

        textCounter = (TextView) findViewById(R.id.msg_text_counter);
        // Starts at zero characters against the resource limit, for example "0/500" if the limit
        // were 500.
        textCounter.setText("0/" + textMaxLength);

        imageList = ((RecyclerView) findViewById(R.id.msg_images));
        imageAdapter = new ImageGridAdapter(this);
        // Four columns laid out vertically, so each row holds up to four images.
        GridLayoutManager manager = new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false);
        imageList.setLayoutManager(manager);
        imageList.setAdapter(imageAdapter);
        // Sizes the list for the adapter's starting rows, because the height is set explicitly
        // rather than measured.
        updateImageListHeight();
    }

    /**
     * Fixes the list height to rows times the cell pitch. For example, 2 rows with imageSize 100
     * and imageSpacing 10 give 2 × 110 = 220 px.
     */
    private void updateImageListHeight() {
        int rowCount = imageAdapter.getRowCount();
        int spacing = imageAdapter.imageSize + imageAdapter.imageSpacing;
        int height = rowCount * spacing;
        ViewGroup.LayoutParams lp = imageList.getLayoutParams();
        lp.height = height;
        imageList.setLayoutParams(lp);
    }

    /**
     * Types 2, 3 and 4 each get their own hint, and every other type, including 1, gets the post
     * hint.
     */
    private void updateHint() {
        switch (type) {
            case 3:
                editor.setHint(getString(R.string.message_new_homework_hint));
                break;

            case 2:
                editor.setHint(getString(R.string.message_new_activity_hint));
                break;

            case 4:
                editor.setHint(getString(R.string.message_new_record_hint));
                break;

            default:
                editor.setHint(getString(R.string.message_new_post_hint));
                break;
        }
    }

    /**
     * The title follows the same type mapping as updateHint and is used only when the intent
     * carries no title extra.
     */
    private String getDefaultTitle() {
        String title;
        switch (type) {
            case 3:
                title = getString(R.string.new_msg_title_homework);
                break;

            case 2:
                title = getString(R.string.new_msg_title_activity);
                break;

            case 4:
                title = getString(R.string.new_msg_title_record);
                break;

            default:
                title = getString(R.string.new_msg_title_post);
        }
        return title;
    }

    /**
     * Reached through onDataReady. The dialog is shown after the task starts and is closed in
     * onSaveResult whatever the outcome.
     */
    private void submit() {
        if (validate(true)) {
            new NewMessageActivity.SaveDraftTask().execute();
            showLoadingDialog(R.string.common_process_saving, null, false);
        }
    }

    /**
     * Returns null on success or the wrapped failure, which AsyncTask passes to onPostExecute on
     * the main thread.
     */
    private class SaveDraftTask extends AsyncTask<Void, String, ApiException> {
        @Override
        protected ApiException doInBackground(Void... params) {
            try {
                String text = editor.getText().toString();
                boolean top = topCheckBox.isChecked();
                boolean sendSMS = smsCheckBox.isChecked();
                // Only items with a non-null imagePath are saved; the other items are skipped.
                List<String> selectedImages = new ArrayList<String>();
                Iterator<ImageItem> iterator = imageAdapter.getItemIterator();
                while (iterator.hasNext()) {
                    ImageItem item = iterator.next();
                    if (item.imagePath != null) {
                        selectedImages.add(item.imagePath);
                    }
                }
                // The draft takes the current type, flags, text, image paths, classId and the
                // scheduled time, which may be null for types other than 1, 2 and 3.
                Message msg = Message.createDraft(type, top, text, selectedImages, scheduledTime, sendSMS, classId);
                MessageDao.insertOrUpdate(msg);

                // The id record copies the draft's _id and createAt, reading them only after
                // MessageDao.insertOrUpdate has returned.
                MessageIdHome idHome = new MessageIdHome();
                idHome._id = msg._id;
                idHome.createAt = msg.createAt;
                MessageIdDao.insertOrUpdate(idHome);

                sendMessageChangedBroadcast(msg);
                // With the default classId of -1, the draft is stored and broadcast but the
                // service is not started.
                if (classId > 0) {
                    PublishService.start(NewMessageActivity.this);
                }
                return null;

            } catch (Throwable e) {
                // Any Throwable, including runtime errors from the DAOs, is logged and wrapped in
                // ApiException so the UI thread can report it.
                e.printStackTrace();

                return new ApiException(e);
            }
        }

        @Override
        protected void onPostExecute(ApiException error) {
            onSaveResult(error);
        }

        /**
         * The progress dialog is closed on both paths. Success finishes the activity, while
         * failure leaves it open and passes the exception's code to handleException.
         */
        protected void onSaveResult(ApiException error) {
            if (error == null) {
                closeProgress();
                finish();

            } else {
                closeProgress();
                handleException(error.getCode(), error);
            }
        }
    }

    @Override
    public void onImageChosen(List<ImageItem> selected) {
        // Whatever list arrives, including null, becomes the adapter's items. The grid is then
        // refreshed and resized, because its height is fixed from the row count.
        if (selected == null) {
            imageAdapter.setItems(null);
        } else {
            imageAdapter.setItems(selected);
        }
        imageAdapter.notifyDataSetChanged();
        updateImageListHeight();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to REQUEST_CODE_IMAGES is used, so a cancelled pick leaves the
        // images unchanged; any other request code goes to the base class.
        if (requestCode == REQUEST_CODE_IMAGES) {
            if (resultCode == RESULT_OK) {
                List<String> selectedImages = data.getStringArrayListExtra("hzbjz.activity.extra.image-list");
                List<ImageItem> selected = ImageItem.parseImageStrings(selectedImages);
                onImageChosen(selected);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Announces the saved draft with its message id and a flag of 1 under the action
     * hzbjz.message.action.changed.
     */
    private void sendMessageChangedBroadcast(Message message) {
        Intent intent = new Intent();
        intent.setAction("hzbjz.message.action.changed");
        intent.putExtra("hzbjz.activity.extra.message-id", message._id);
        intent.putExtra("hzbjz.activity.extra.flag", 1);
        sendBroadcast(intent);
    }
}
