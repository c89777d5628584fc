/*
 * Shows an alert dialog with a message and up to three text buttons whose labels travel in the
 * fragment arguments, and reports the pressed button to an optional listener. newInstance packs
 * the title, message and labels into a Bundle; buildDialog reads them back when the dialog is
 * created; onClick maps the platform button constant to DialogButton, notifies the listener and
 * then dismisses.
 */
package com.ralvevan.android.hzbjz.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvevan.android.hzbjz.R;

/**
 * 自定义的文字按钮对话框
 */
public class ButtonDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
    private static final String POSITIVE_KEY = "key.button.positive";
    private static final String NEGATIVE_KEY = "key.button.negative";
    private static final String NEUTRAL_KEY = "key.button.neutral";

    /**
     * Set through setOnButtonClickListener and not stored in the arguments, so a recreated
     * instance has no listener until it is set again.
     */
    private OnDialogButtonClickListener buttonListener;

    // 按钮类型
    public enum DialogButton {
        POSITIVE,
        NEUTRAL,
        NEGATIVE
    }

    // 点击事件回调
    public interface OnDialogButtonClickListener {
        boolean onDialogButtonClicked(DialogButton button);
    }

    /**
     * Only a positive label; the negative and neutral labels are stored as null, so those buttons
     * never appear.
     */
    public static ButtonDialog newInstance(CharSequence title, CharSequence msg, CharSequence pos) {
        return newInstance(title, msg, pos, null, null);
    }

    public static ButtonDialog newInstance(CharSequence title, CharSequence msg, CharSequence pos,
                                           CharSequence neg) {
        return newInstance(title, msg, pos, neg, null);
    }

    public static ButtonDialog newInstance(CharSequence title, CharSequence msg, CharSequence pos,
                                           CharSequence neg, CharSequence neu) {
        Bundle args = new Bundle();
        args.putCharSequence(TITLE_KEY, title);
        args.putCharSequence(MESSAGE_KEY, msg);
        args.putCharSequence(POSITIVE_KEY, pos);
        args.putCharSequence(NEGATIVE_KEY, neg);
        args.putCharSequence(NEUTRAL_KEY, neu);
        ButtonDialog dialog = new ButtonDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnButtonClickListener(OnDialogButtonClickListener listener) {
        this.buttonListener = listener;
    }

    /**
     * 构建对话框
     */
    @Override
    protected void buildDialog(AlertDialog.Builder builder) {
        Bundle args = getArguments();
        CharSequence title = args.getCharSequence(TITLE_KEY);
        CharSequence msg = args.getCharSequence(MESSAGE_KEY);
        CharSequence pos = args.getCharSequence(POSITIVE_KEY);
        CharSequence neg = args.getCharSequence(NEGATIVE_KEY);
        CharSequence neu = args.getCharSequence(NEUTRAL_KEY);

        // A null or empty title leaves no title set rather than an empty one.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        // With no positive label the dialog falls back to a single OK button from resources and
        // ignores any negative or neutral label; for example newInstance(t, m, "", "No") shows
        // only OK.
        if (TextUtils.isEmpty(pos)) {
            builder.setPositiveButton(getString(R.string.common_ok), this);
        } else {
            builder.setPositiveButton(pos, this);
            if (!TextUtils.isEmpty(neg)) {
                builder.setNegativeButton(neg, this);
            }
            if (!TextUtils.isEmpty(neu)) {
                builder.setNeutralButton(neu, this);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (buttonListener != null) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    buttonListener.onDialogButtonClicked(DialogButton.POSITIVE);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    buttonListener.onDialogButtonClicked(DialogButton.NEGATIVE);
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    buttonListener.onDialogButtonClicked(DialogButton.NEUTRAL);
                    break;
            }
        }
        // Runs after every click, with or without a listener, so each button closes the dialog.
        dismiss();
    }
}
