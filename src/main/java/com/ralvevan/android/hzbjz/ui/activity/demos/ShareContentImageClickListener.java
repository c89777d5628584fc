/*
 * Share button handler. It passes null first, a text second, a page address third, an image
 * address fourth and null fifth to the activity's share. It differs from the content button only
 * in the third argument.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import android.view.View;

class ShareContentImageClickListener implements View.OnClickListener {

    final RequestDemoActivity activity;
    ShareContentImageClickListener(RequestDemoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share(null, "demo_content_image", "https://open.weixin.qq.com/cgi-bin/showdocument?action=dir_list&t=resource/res_list&verify=1&lang=zh_CN", "https://open.weixin.qq.com/open/zh_CN/htmledition/res/dev/document/sdk/android/resources/micro_messenger.png", null);
    }
}
