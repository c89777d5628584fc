/*
 * Declares what every screen provides: dialogs, toasts, progress display, sharing, error handling,
 * and push and unread event handling. It also inherits the IntentKeys constants. ViewReceiver is a
 * push receiver bound to one view. It forwards each push or unread broadcast to that view's
 * dispatch method and, when the view reports the event as handled and the broadcast is ordered,
 * aborts it so receivers later in the order do not get it.
 */
package com.ralvevan.android.hzbjz.ui;

import android.content.Context;
import android.support.annotation.StringRes;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.util.PushHelper.PushMessage;
import com.ralvevan.android.hzbjz.util.PushReceiverBase;
import com.ralvevan.android.hzbjz.util.ShareManager;
import com.lidroid.xutils.task.TaskHandler;

public interface BaseView extends IntentKeys {

    final int  		 CODE_100 	 	 		= 100;
    
    final int  		 CODE_101 	 	 		= 101;
    
    final int  		 CODE_102 	 	 		= 102;
    
    final int  		 CODE_103 	 	 		= 103;
    
    final int  		 CODE_104 	 	 		= 104;
    
    final int  		 CODE_110 	 	 		= 110;
    
    final int  		 CODE_111 	 	 		= 111;
    
    final int  		 CODE_112 	 	 		= 112;
    
    final int  		 CODE_1000 	 	 		= 1000;

    /**
     * The four FLAG_ values are separate bits, so they combine with OR, e.g. FLAG_2 | FLAG_8 = 10,
     * and a single flag is tested with a mask.
     */
    final int		 FLAG_1 				= 1;
    
    final int		 FLAG_2 				= 1 << 1;
    
    final int		 FLAG_4 				= 1 << 2;
    
    final int		 FLAG_8 				= 1 << 3;
    
    int resolveAttribute(int resId);

    /**
     * 显示提示框
     * 
     * @param title   标题
     * @param content 消息
     * @param confirm 确认文本内容
     */
    void showInfoDialog(CharSequence title, CharSequence content, CharSequence confirm);

    void share(String imageUrl, String title, String content, String targetUrl,  ShareManager.ShareCallback callback);
    
    void showToast(CharSequence message, int length);

    void showLoadingDialog(CharSequence message, TaskHandler requestHandle, boolean animate);

    void showLoadingDialog(@StringRes int message, TaskHandler requestHandle, boolean animate);

    void showProgressDialog(CharSequence message, TaskHandler requestHandle, boolean animate, int max);

    void showProgressDialog(@StringRes int message, TaskHandler requestHandle, boolean animate, int max);
    
    void showProgressDialog(CharSequence message, TaskHandler requestHandle, boolean animate);

    void showProgressDialog(@StringRes int message, TaskHandler requestHandle, boolean animate);

    boolean isShowing();

    void updateProgress(long total, long current);

    void updateProgress(int total, int current);

    void closeProgress();

    /**
     * 处理异常
     * 
     * @param code 异常码
     * @param ex   异常
     */
    void handleException(int code, ApiException ex);

    /**
     * 推送接收事件
     * 
     * @param message 消息
     * @return true-消息已被处理不继续传递
     */
    boolean dispatchPushReceivedEvent(PushMessage message);

    /**
     * 未读消息更新事件
     * 
     * @return true-消息已被处理不继续传递
     */
    boolean dispatchUnreadUpdatedEvent();

    boolean onPushReceived(PushMessage message);

    boolean onUnreadUpdated();

    public static class ViewReceiver extends PushReceiverBase {

        /**
         * Held strongly for as long as the receiver exists.
         */
        private BaseView view;

        public ViewReceiver(BaseView v) {
            view = v;
        }

        @Override
        protected void onPushReceivedBroadcast(Context context, PushMessage message) {
            // Abort is attempted only for ordered broadcasts, because an unordered broadcast
            // cannot be stopped from reaching other receivers.
            if (view.dispatchPushReceivedEvent(message)) {
                if (isOrderedBroadcast()) {
                    abortBroadcast();
                }
            }
        }

        @Override
        protected void onUnreadBroadcast(Context context) {
            // Same rule as for pushes: a handled unread event stops an ordered broadcast here.
            if (view.dispatchUnreadUpdatedEvent()) {
                if (isOrderedBroadcast()) {
                    abortBroadcast();
                }
            }
        }
    }
}
