/*
 * Closes the hosting activity when the title bar's left area is tapped. Other areas do nothing,
 * and onClick always returns false.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

class PraiseLibTitleBarListener implements TitleBar.OnTitleBarClickListener {

    final PraiseLibFragment fragment;

    PraiseLibTitleBarListener(PraiseLibFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClick(TitleBar.TitleBarArea area) {
        switch (area) {
            case LEFT:
                fragment.getActivity().finish();
                break;
        }
        return false;
    }
}
