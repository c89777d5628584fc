/*
 * Toggles the fragment's class popup on each selector click, either showing it as a dropdown under
 * the selector or dismissing it. When there are no kids, no popup exists and clicks do nothing.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.view.View;

class KlassPopupToggleListener implements View.OnClickListener {

    final PraiseTeacherFragment fragment;

    KlassPopupToggleListener(PraiseTeacherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.klassPopup == null) {
            return;
        }
        if (fragment.klassPopup.isShowing()) {
            fragment.klassPopup.dismiss();
        } else {
            fragment.klassPopup.showAsDropDown(fragment.klassSelector);
        }
    }
}
