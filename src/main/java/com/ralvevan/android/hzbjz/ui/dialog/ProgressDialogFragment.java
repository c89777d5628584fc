/*
 * Wraps a ProgressDialog in a fragment that shows either a spinner or a horizontal bar, chosen by
 * the max stored in the arguments, where -1 means indeterminate. Callers drive it through setMax
 * and setProgress once it exists. The back key dismisses it only while cancelableOnBack is true, a
 * flag saved across recreation, and dismissing cancels an attached task handler when that task
 * supports cancelling.
 */
package com.ralvevan.android.hzbjz.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ralvevan.android.hzbjz.R;
import com.lidroid.xutils.task.TaskHandler;

/**
 * 自定义的ProgressDialog 系统会创建一些fragment 编码时注意系统重建
 */
public class ProgressDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    private static final String TITLE_KEY = "key.title";
    private static final String MESSAGE_KEY = "key.message";
    private static final String MAX_KEY = "key.max";
    private static final String CANCELABLE_ON_BACK_KEY = "progress-dialog-fragment.saved-keys.cancelable-on-back";

    private static final int INDETERMINATE = -1;

    /**
     * Null until onCreateDialog, so before then setMax and setProgress do nothing and getMax
     * returns -1.
     */
    private ProgressDialog progressDialog;
    private TaskHandler progressTask;
    private boolean cancelableOnBack = true;

    public static ProgressDialogFragment createLoadingDialog(CharSequence title, CharSequence message) {
        return createDialogInstance(title, message, INDETERMINATE);
    }

    public static ProgressDialogFragment createProgressDialog(CharSequence title, CharSequence message,
                                                              int max) {
        return createDialogInstance(title, message, max);
    }

    private static ProgressDialogFragment createDialogInstance(CharSequence title, CharSequence message,
                                                               int max) {
        Bundle args = new Bundle();
        args.putCharSequence(TITLE_KEY, title);
        args.putCharSequence(MESSAGE_KEY, message);
        args.putInt(MAX_KEY, max);
        ProgressDialogFragment dlg = new ProgressDialogFragment();
        dlg.setArguments(args);
        return dlg;
    }

    public boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void setMax(int max) {
        // A new max also switches a spinner to a determinate horizontal bar; an equal max changes
        // nothing.
        if (progressDialog != null && progressDialog.getMax() != max) {
            progressDialog.setMax(max);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
        }
    }

    public int getMax() {
        return progressDialog != null ? progressDialog.getMax() : INDETERMINATE;
    }

    public void setProgress(int progress) {
        if (progressDialog != null && !progressDialog.isIndeterminate()) {
            // Clamped to the range 0 to max: with max 100, 150 becomes 100 and -5 becomes 0;
            // ignored while indeterminate.
            if (progress < 0) {
                progress = 0;
            } else if (progress > progressDialog.getMax()) {
                progress = progressDialog.getMax();
            }
            progressDialog.setProgress(progress);
        }
    }

    public void setCancelableOnBack(boolean yes) {
        this.cancelableOnBack = yes;
    }

    public void setProgressTask(TaskHandler task) {
        this.progressTask = task;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because the flag lives in a field, not in the arguments; the task handler is not
        // saved.
        outState.putBoolean(CANCELABLE_ON_BACK_KEY, cancelableOnBack);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        CharSequence title = args.getCharSequence(TITLE_KEY);
        CharSequence message = args.getCharSequence(MESSAGE_KEY);
        int max = args.getInt(MAX_KEY, INDETERMINATE);

        // Only null falls back to the loading text; an empty message is shown as it is.
        if (message == null) {
            message = getString(R.string.common_loading);
        }

        progressDialog = new ProgressDialog(getActivity(), getTheme());
        if (!TextUtils.isEmpty(title)) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);

        progressDialog.setOnKeyListener(this);

        if (max != INDETERMINATE) {
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(max);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        // Turns off framework cancelling, so the back key reaches onKey, where cancelableOnBack
        // decides.
        setCancelable(false);

        // handle recreation
        if (savedInstanceState != null) {
            // Restored after the dialog is built, which is safe because only onKey reads the value
            // later.
            cancelableOnBack = savedInstanceState.getBoolean(CANCELABLE_ON_BACK_KEY, true);
        }

        return progressDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels only a task that supports it and is not yet cancelled, on every dismissal,
        // including a normal close.
        if (progressTask != null && progressTask.supportCancel() && !progressTask.isCancelled()) {
            progressTask.cancel();
        }
        super.onDismiss(dialog);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Other keys return false, so the dialog handles them as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelableOnBack) {
            dismiss();
            handled = true;
        }
        return handled;
    }
}
