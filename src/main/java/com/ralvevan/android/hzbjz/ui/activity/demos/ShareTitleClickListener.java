/*
 * Share button handler. It calls the activity's share with a text first, the image address fourth,
 * and null for the second, third and fifth arguments.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import android.view.View;

class ShareTitleClickListener implements View.OnClickListener {

    final RequestDemoActivity activity;
    ShareTitleClickListener(RequestDemoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share("demo_title", null, null, "https://open.weixin.qq.com/open/zh_CN/htmledition/res/dev/document/sdk/android/resources/micro_messenger.png", null);
    }
}
