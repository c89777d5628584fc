/*
 * Shows a layout with two buttons, bt_notice_teacher and bt_skip_notice_teacher, and gives each a
 * click listener that holds this activity. Everything that happens on a click is left to those
 * listeners.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.widget.Button;

import com.ralvevan.android.hzbjz.R;

public class StartToUseActivity extends BaseActivity {

	boolean noticeShown;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_start_to_use;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button bt = (Button) findViewById(R.id.bt_notice_teacher);
		Button skip = (Button) findViewById(R.id.bt_skip_notice_teacher);
		bt.setOnClickListener(new StartToUseInviteClick(StartToUseActivity.this));
		skip.setOnClickListener(new StartToUseSkipClick(StartToUseActivity.this));

	}

}
