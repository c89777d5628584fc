/*
 * Maps the three title bar areas to activity methods: left to handleBack, center to onSetupViews,
 * right to onDataReady.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

class TitleBarClickListener implements TitleBar.OnTitleBarClickListener {

    final BaseActivity activity;

    TitleBarClickListener(BaseActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public boolean onClick(TitleBar.TitleBarArea area) {
        switch (area) {
            case LEFT:
                activity.handleBack();
                break;
            case CENTER:
                activity.onSetupViews();
                break;
            case RIGHT:
                activity.onDataReady();
                break;
        }

        // Returns false for every area, including any value not matched by a case.
        return false;
    }
}
