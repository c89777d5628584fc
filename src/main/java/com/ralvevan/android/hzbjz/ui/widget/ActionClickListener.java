/*
 * Forwards each click on its view to requestRemove on the BlackListItemView it was built with.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final BlackListItemView host;

    ActionClickListener(BlackListItemView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.requestRemove();
    }

}
