/*
 * On OK, the wheel's current index selects an entry in the static genders list, its genderId goes
 * to doneListener if one is set, and the picker is hidden either way.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

class GenderPickerOkListener implements View.OnClickListener {
    final GenderPickerView picker;

    GenderPickerOkListener(GenderPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        GenderPickerView.GenderItem gi = GenderPickerView.genders.get(picker.wheelView.getCurrentItem());

        if (picker.doneListener != null) {
            picker.doneListener.onPickerDone(gi.genderId);
        }

        picker.setVisibility(View.GONE);
    }
}
