/*
 * Share button handler that passes no text. Only the third argument, a page address, and the
 * fourth, an image address, are set when it calls the activity's share.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import android.view.View;

class ShareLinkClickListener implements View.OnClickListener {

    final RequestDemoActivity activity;
    ShareLinkClickListener(RequestDemoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share(null, null, "https://open.weixin.qq.com/cgi-bin/showdocument?action=dir_list&t=resource/res_list&verify=1&lang=zh_CN", "https://open.weixin.qq.com/open/zh_CN/htmledition/res/dev/document/sdk/android/resources/micro_messenger.png", null);
    }
}
