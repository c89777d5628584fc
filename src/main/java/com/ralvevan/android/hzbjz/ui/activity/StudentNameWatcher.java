/*
 * TextWatcher for one editable name row that acts only after each edit. The owning activity's
 * row-creating method is passed in as a Runnable, so one class serves several screens.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Shows a name row's delete button while the row has text; typing in the last row appends an
 * empty row, so the last row is always empty.
 */
class StudentNameWatcher implements TextWatcher {
    final Runnable createItem;
    final LinearLayout row;
    final View deleteButton;

    StudentNameWatcher(AddStudentActivity activity, LinearLayout row, View deleteButton) {
        // Binds the activity's createItem as the Runnable.
        this(activity::createItem, row, deleteButton);
    }

    StudentNameWatcher(TeacherImportStudentsActivity activity, LinearLayout row, View deleteButton) {
        this(activity::createItem, row, deleteButton);
    }

    StudentNameWatcher(Runnable createItem, LinearLayout row, View deleteButton) {
        this.createItem = createItem;
        this.row = row;
        this.deleteButton = deleteButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = s.length() > 0;
        // INVISIBLE keeps the button's space, so the row does not shift as the button toggles.
        deleteButton.setVisibility(filled ? View.VISIBLE : View.INVISIBLE);
        ViewGroup container = (ViewGroup) row.getParent();
        // Only the last row adds a new one, and a row with no parent adds nothing. Example: typing
        // in the third of three rows adds a fourth.
        if (filled && container != null && container.getChildAt(container.getChildCount() - 1) == row) {
            createItem.run();
        }
    }
}
