/*
 * Supplies the common base for the app's fragments. It logs lifecycle steps and turns changes of
 * the user-visible hint into onShow/onHide calls. It forwards the BaseView dialog, toast, error
 * and share methods to the host BaseActivity. It passes push and unread events down through the
 * visible child fragments before offering them to itself. Delegation only works while the fragment
 * is attached to a BaseActivity, because every forwarded call first goes through
 * getBaseActivity().
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.error.ErrorCode;
import com.ralvevan.android.hzbjz.ui.BaseView;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.util.PushHelper;
import com.ralvevan.android.hzbjz.util.ShareManager;
import com.ralvevan.android.hzbjz.util.ThemeHelper;
import com.lidroid.xutils.task.TaskHandler;

import java.util.List;

public class BaseFragment extends Fragment implements ErrorCode, BaseView {

    /**
     * This is a compile-time constant set to true, so every lifecycle log below runs; setting it
     * to false lets the compiler drop the guarded logging blocks.
     */
    private static final boolean DEBUG = true;

    /**
     * Returns the host activity, which is null before onAttach and after detach, so callers get a
     * usable context only while the fragment is attached.
     */
    public Context getContext() {
        return getActivity();
    }

    /**
     * Subclasses inflate headers through this shared inflater from ThemeHelper instead of the
     * inflater handed to onCreateView.
     */
    protected LayoutInflater getThemedInflater() {
        return ThemeHelper.getThemeLayoutInflater();
    }


    /**
     * Called from {@link #onAttach(Activity)} with the activity and the parent fragment, if any.
     *
     * @param activity The activity that is parenting this fragment
     * @param parent the {@link android.support.v4.app.Fragment} that is parenting this fragment
     */
    protected void onParentAttached(Activity activity, Fragment parent) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getParentFragment() is null when the fragment sits directly in an activity, so overrides
        // of onParentAttached must accept a null parent.
        onParentAttached(activity, getParentFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            com.lidroid.xutils.util.LogUtils.d("Fragment onCreate -- " + getClass().getSimpleName());
        }
    }

    /**
     * Called when the fragment becomes visible to the user.
     */
    public void onShow() {
        //override it
        if (DEBUG) {
            com.lidroid.xutils.util.LogUtils.d("Fragment onShow -- " + getClass().getSimpleName());
        }
    }

    /**
     * Called when the fragment is no longer visible to the user.
     * See Also {@link #onShow()}<br />
     */
    public void onHide() {
        //override it
        if (DEBUG) {
            com.lidroid.xutils.util.LogUtils.d("Fragment onHide -- " + getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DEBUG) {
            com.lidroid.xutils.util.LogUtils.d("Fragment Resumed -- " + getClass().getSimpleName());
        }
        // The user-visible hint defaults to true, so a fragment outside a pager posts a
        // ShowRunnable on every resume; posting queues it to run after onResume returns instead of
        // running it inside the lifecycle call.
        if (isShowing()) {
            //only if it's the current fragment to show
            Hzb.mainHandler.post(new ShowRunnable(this));
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (DEBUG) {
            com.lidroid.xutils.util.LogUtils.d("Fragment Started -- " + getClass().getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (DEBUG) {
            com.lidroid.xutils.util.LogUtils.d("Fragment Stopped -- " + getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DEBUG) {
            com.lidroid.xutils.util.LogUtils.d("Fragment Paused -- " + getClass().getSimpleName());
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            com.lidroid.xutils.util.LogUtils.d("Fragment Destroyed -- " + getClass().getSimpleName());
        }

    }

    /**
     * Nothing is compared with the previous hint, so setting true twice in a row calls onShow
     * twice; subclasses must tolerate repeated onShow or onHide calls.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onShow();
        }else{
            onHide();
        }
    }

    /**
     * Because the hint defaults to true, any fragment not managed by a pager counts as showing;
     * this drives both the onResume post and which children receive dispatched events.
     */
    @Override
    public boolean isShowing() {
        return getUserVisibleHint();
    }

    /**
     * Casting null succeeds, so this returns null when the fragment is detached; a host that is
     * not a BaseActivity makes the cast fail, and that failure is rethrown as
     * IllegalStateException.
     */
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        try {
            return (BaseActivity) activity;
        } catch (ClassCastException e) {
            throw new IllegalStateException("BaseFragment should be added to a BaseActivity!");
        }
    }

    /**
     * This method and the UI methods below just forward to getBaseActivity(), so they carry its
     * failure cases: IllegalStateException for a foreign host, and a null host when detached.
     */
    @Override
    public void handleException(int errorCode, ApiException exception) {
        getBaseActivity().handleException(errorCode, exception);
    }


    @Override
    public void showProgressDialog(@StringRes int resId, TaskHandler callback, boolean canCancel) {
        BaseActivity activity = getBaseActivity();
        activity.showProgressDialog(resId, callback, canCancel);
    }

    @Override
    public void showProgressDialog(CharSequence message, TaskHandler callback, boolean canCancel) {
        BaseActivity activity = getBaseActivity();
        activity.showProgressDialog(message, callback, canCancel);
    }

    @Override
    public void showProgressDialog(@StringRes int resId, TaskHandler callback, boolean canCancel, int maxProgress) {
        BaseActivity activity = getBaseActivity();
        activity.showProgressDialog(resId, callback, canCancel, maxProgress);
    }

    @Override
    public void showProgressDialog(CharSequence message, TaskHandler callback, boolean canCancel, int maxProgress) {
        BaseActivity activity = getBaseActivity();
        activity.showProgressDialog(message, callback, canCancel, maxProgress);
    }


    @Override
    public void showLoadingDialog(@StringRes int resId, TaskHandler callback, boolean canCancel) {
        BaseActivity activity = getBaseActivity();
        activity.showLoadingDialog(resId, callback, canCancel);
    }


    @Override
    public void showLoadingDialog(CharSequence message, TaskHandler callback, boolean canCancel) {
        BaseActivity activity = getBaseActivity();
        activity.showLoadingDialog(message, callback, canCancel);
    }


    @Override
    public void updateProgress(long loaded, long totalSize) {
        BaseActivity activity = getBaseActivity();
        activity.updateProgress(loaded, totalSize);
    }


    @Override
    public void updateProgress(int progress, int maxProgress) {
        BaseActivity activity = getBaseActivity();
        activity.updateProgress(progress, maxProgress);
    }

    @Override
    public void closeProgress() {
        BaseActivity activity = getBaseActivity();
        activity.closeProgress();
    }

    @Override
    public void showToast(CharSequence text, int duration) {
        BaseActivity activity = getBaseActivity();
        activity.showToast(text, duration);
    }

    @Override
    public void showInfoDialog(CharSequence title, CharSequence message, CharSequence btnText) {
        BaseActivity activity = getBaseActivity();
        activity.showInfoDialog(title, message, btnText);
    }


    @Override
    public int resolveAttribute(int resId) {
        BaseActivity activity = getBaseActivity();
        return activity.resolveAttribute(resId);
    }


    /**
     * 对推送消息进行处理。处理程序中返回true标识该消息已被处理，不需要后续流程继续处理
     *
     * @param pushMessage 接收到的push消息
     * @return 是否被处理，true表示已处理
     * @see PushHelper.PushMessage
     */
    @Override
    public boolean onPushReceived(PushHelper.PushMessage pushMessage) {
        // The default of false reports the push as unhandled, so dispatchPushReceivedEvent keeps
        // looking and the parent falls back to its own handler.
        return false;
    }

    @Override
    public boolean dispatchPushReceivedEvent(PushHelper.PushMessage pushMessage) {
        // Walks the tree depth first: each visible BaseFragment child dispatches into its own
        // children before the OR below, and this fragment's handler runs only if nothing beneath
        // it handled the push.
        boolean handled = false;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // getFragments() can return null when no child fragment was ever added, so the loop is
        // guarded.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // instanceof is false for null entries left in the manager's list and for plain
                // Fragments, so both are skipped.
                if (fragment instanceof BaseFragment) {
                    //ignore fragments without onShow called
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    if (baseFragment.isShowing()) {
                        // The child is called before the OR, so every visible child receives the
                        // push even after a sibling handled it; with children A returning true and
                        // B returning false, both run, handled ends true, and onPushReceived here
                        // is skipped.
                        boolean h = baseFragment.dispatchPushReceivedEvent(pushMessage);
                        handled = h || handled;
                    }
                }
            }
        }
        if (!handled) {
            handled = onPushReceived(pushMessage);
        }
        return handled;
    }


    @Override
    public void share(String title, String text, String url, String thumbUrl, ShareManager.ShareCallback cb) {
        getBaseActivity().share(title, text, url, thumbUrl, cb);
    }


    /**
     * 在收到推送刷新未读信息条目时被调用.
     *
     * @return 是否有响应动作
     */
    @Override
    public boolean onUnreadUpdated() {
        // Returning false by default means a fragment that does not override this adds nothing to
        // the combined result.
        return false;
    }


    /**
     * dispatch unread updated event to fragments
     *
     * @return whether handled
     */
    @Override
    public boolean dispatchUnreadUpdatedEvent() {
        // Children are visited in the same depth-first way as push dispatch, but this fragment's
        // own handler is gated on its own visibility: a hidden parent never runs onUnreadUpdated,
        // even when no child handled the event.
        boolean handled = false;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    if (baseFragment.isShowing()) {
                        boolean h = baseFragment.dispatchUnreadUpdatedEvent();
                        handled = h || handled;
                    }
                }
            }
        }
        // This step does not depend on the children's result, and its return value is combined
        // with theirs.
        if (isShowing()) {
            handled |= onUnreadUpdated();
        }
        return handled;
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // A missing target activity is caught here, so the call returns normally and no result
            // ever arrives; in non-debug builds this happens silently.
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (Hzb.debug) {
                ComponentName cn = intent.getComponent();
                // The toast names the explicit component class when there is one, otherwise the
                // intent's data URI; an implicit intent with neither shows "null".
                String id = cn != null ? cn.getClassName() : intent.getDataString();
                showToast("Activity << " + id + " >> Not Found!", Toast.LENGTH_LONG);
            }
        }
    }
}
