/*
 * Closes the hosting activity of a ContactsFragment when the title bar's left area is tapped, and
 * reports false for every area.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

class TitleBarBackListener implements TitleBar.OnTitleBarClickListener {
    final ContactsFragment fragment;

    TitleBarBackListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClick(TitleBar.TitleBarArea area) {
        switch (area) {
            case LEFT:
                fragment.getActivity().finish();
                return false;
        }

        return false;
    }
}
