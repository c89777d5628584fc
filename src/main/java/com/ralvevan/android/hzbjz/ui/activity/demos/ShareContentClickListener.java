/*
 * Share button handler. It calls the activity's share with a text as the second argument, an image
 * address as the fourth, and null for the first, third and fifth.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import android.view.View;

class ShareContentClickListener implements View.OnClickListener {

    final RequestDemoActivity activity;
    ShareContentClickListener(RequestDemoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share(null, "demo_content", null, "https://open.weixin.qq.com/open/zh_CN/htmledition/res/dev/document/sdk/android/resources/micro_messenger.png", null);
    }
}
