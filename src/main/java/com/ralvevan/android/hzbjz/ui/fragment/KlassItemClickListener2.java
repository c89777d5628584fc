/*
 * Handles a tap in the class popup list. The tapped row's kid supplies the class id stored on the
 * fragment and the name shown in the selector, and then the popup closes.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ralvevan.android.hzbjz.entity.Kid;

class KlassItemClickListener2 implements AdapterView.OnItemClickListener {

    final PraiseTeacherFragment fragment;

    KlassItemClickListener2(PraiseTeacherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedClassId = fragment.kids.get(position).classId;
        fragment.klassSelector.setText(fragment.kids.get(position).className);
        fragment.klassPopup.dismiss();
    }
}
