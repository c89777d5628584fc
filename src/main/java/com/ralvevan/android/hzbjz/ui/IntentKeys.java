/*
 * Shared string keys for intent extras and broadcast actions, plus small integer constants. Any
 * class that implements the interface, as BaseView does, can use them unqualified.
 * DefaultPushReceiver, for example, writes EXTRA_IS_PUSH, EXTRA_PUSH and both target-tab extras
 * for HomeActivity. IMAGE_SELECT_MAX_COUNT is not a compile-time constant and is read from
 * resources when the interface is initialized, so Hzb.getContext() must already return a context
 * by then.
 */
package com.ralvevan.android.hzbjz.ui;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;

public interface IntentKeys {

    /**
     * The sender and the reader of an extra must use the same constant, and changing a value
     * breaks extras already stored in pending intents.
     */
    public final String EXTRA_COMPLAINING_ID   = "hzbjz.activity.extra.complaining-id";
    public final String EXTRA_STUDENT_ID = "hzbjz.activity.extra.student-id";
    public final String EXTRA_QUESTION_ID = "hzbjz.activity.extra.question-id";
    public final String EXTRA_USER_ID = "hzbjz.activity.extra.user-id";
    public final String EXTRA_CHAT_ID = "hzbjz.activity.extra.chat-id";
    public final String EXTRA_CHAT_NAME = "hzbjz.activity.extra.chat-name";
    public final String EXTRA_CHAT_ICON = "hzbjz.activity.extra.chat-icon";
    public final String EXTRA_IMAGE_LIST = "hzbjz.activity.extra.image-list";
    public final String EXTRA_USER_ID_LIST = "hzbjz.activity.extra.user-id-list";
    public final String EXTRA_POSITION = "hzbjz.activity.extra.position";
    public final String EXTRA_RESULT = "hzbjz.activity.extra.result";
    public final String EXTRA_STRING = "hzbjz.activity.extra.string";
    public final String EXTRA_URL = "hzbjz.activity.extra.url";

	public final String ACTION_COMMENT_REMOVED	 = "hzbjz.comment.action.removed";
	public final String ACTION_MESSAGE_TOP_CHANGED = "hzbjz.message.action.top.changed";
	public final String ACTION_MESSAGE_CHANGED = "hzbjz.message.action.changed";
	public final String ACTION_COMPLAINING_CHANGED = "hzbjz.complaining.action.changed";

	public final int TYPE_1 = 1;
	public final int TYPE_2 = 2;
	public final int TYPE_3 = 3;
	public final int TYPE_4 = 4;
	public final int NO_VALUE = -1;
	
	public final int VALUE_1 = 1;
	
	public final int VALUE_60 = 60;
	
	public final int VALUE_60500 = 60500;
	
	public final String EXTRA_IS_PUSH = "hzbjz.activity.extra.is-push";
	
	public final String EXTRA_PUSH = "hzbjz.activity.extra.push";

	/**
	 * Holds an int tab index; DefaultPushReceiver sends 0, 1 or 4.
	 */
	public final String EXTRA_HOME_TARGET_TAB = "hzbjz.activity.home.extra.target-tab";
	
	/**
	 * Holds a tab name string, or null when the push selects no inner tab.
	 */
	public final String EXTRA_MAIN_FRAG_TARGET_TAB = "hzbjz.activity.main-frag.extra.target-tab";

    public final String EXTRA_TYPE = "hzbjz.activity.extra.type";
    
    public final String EXTRA_TITLE = "hzbjz.activity.extra.title";
    
    public final String EXTRA_FLAG = "hzbjz.activity.extra.flag";
    
    public final String EXTRA_CAN_DELETE = "hzbjz.activity.extra.can.delete";
    
    public final String EXTRA_MESSAGE_ID = "hzbjz.activity.extra.message-id";
    
    public final String EXTRA_DRAFT_ID = "hzbjz.activity.extra.draft-id";

    /**
     * 最多允许选择图片数
     */
    public final int IMAGE_SELECT_MAX_COUNT = Hzb.getContext().getResources().getInteger(R.integer.image_select_max_count);
}
