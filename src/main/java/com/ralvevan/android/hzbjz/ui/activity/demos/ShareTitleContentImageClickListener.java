/*
 * Share button handler. It fills the first four arguments of the activity's share with two texts,
 * a page address and an image address, and leaves only the fifth null.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import android.view.View;

class ShareTitleContentImageClickListener implements View.OnClickListener {

	final RequestDemoActivity activity;
	ShareTitleContentImageClickListener(RequestDemoActivity activity){
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        activity.share("Hello wx", "demo_title_content_image", "https://open.weixin.qq.com/cgi-bin/showdocument?action=dir_list&t=resource/res_list&verify=1&lang=zh_CN", "https://open.weixin.qq.com/open/zh_CN/htmledition/res/dev/document/sdk/android/resources/micro_messenger.png", null);
    }
}
