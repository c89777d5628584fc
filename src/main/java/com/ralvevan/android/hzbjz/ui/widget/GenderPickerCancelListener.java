/*
 * Cancel button listener holding a GenderPickerView; a click neither notifies doneListener nor
 * hides the picker.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

class GenderPickerCancelListener implements View.OnClickListener {
    final GenderPickerView picker;

    GenderPickerCancelListener(GenderPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // does nothing
    }
}
