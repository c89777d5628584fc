/*
 * Gives dialog fragments a shared way to build an AlertDialog: onCreateDialog makes a builder on
 * the host activity, lets the subclass fill it through buildDialog, then keeps the result for
 * isShowing.
 */
package com.ralvevan.android.hzbjz.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * 简单对话框基类
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected static final String TITLE_KEY = "key.title";
    protected static final String MESSAGE_KEY = "key.message";

    private AlertDialog dialog;

    protected BaseDialogFragment() {}

    /**
     * False until onCreateDialog has run and created the dialog.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        buildDialog(builder);
        dialog = builder.create();
        return dialog;
    }

    protected abstract void buildDialog(AlertDialog.Builder builder);
}
