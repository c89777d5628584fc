/*
 * Share button handler. It sets the first and second arguments of the activity's share to the same
 * text, adds the image address fourth, and leaves the third and fifth null.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import android.view.View;

class ShareTitleContentClickListener implements View.OnClickListener {

    final RequestDemoActivity activity;
    ShareTitleContentClickListener(RequestDemoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share("demo_title_content", "demo_title_content", null, "https://open.weixin.qq.com/open/zh_CN/htmledition/res/dev/document/sdk/android/resources/micro_messenger.png", null);
    }
}
