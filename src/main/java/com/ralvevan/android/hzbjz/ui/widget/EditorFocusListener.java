/*
 * When the watched view gains focus, focus is handed on to the editor's inputView; losing focus
 * triggers nothing.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

class EditorFocusListener implements View.OnFocusChangeListener {
    final EditorSend editor;

    EditorFocusListener(EditorSend editor) {
        this.editor = editor;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editor.inputView.requestFocus();
        }
    }
}
