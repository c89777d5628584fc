/*
 * Base activity that connects each screen to push delivery, analytics and a shared set of dialog,
 * image-picking and sharing helpers. onCreate can inflate the subclass layout and wires the title
 * bar. onResume and onPause pair the broadcast receiver registration with analytics and foreground
 * tracking, and they keep the showing flag that gates error dialogs and unread dispatch. Image
 * picking is a round trip: launchImagePicker records pickMode and the already picked paths, and
 * onActivityResult turns request codes 100 to 104 into an optional crop step and a final
 * onImageChosen call. Dialogs keep one instance per tag, and whichever sharing method runs first
 * builds the share service.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static com.lidroid.xutils.util.LogUtils.d;
import static com.lidroid.xutils.util.LogUtils.e;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.error.ErrorCode;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.ui.BaseView;
import com.ralvevan.android.hzbjz.ui.BaseView.ViewReceiver;
import com.ralvevan.android.hzbjz.ui.dialog.ButtonDialog;
import com.ralvevan.android.hzbjz.ui.dialog.ButtonDialog.OnDialogButtonClickListener;
import com.ralvevan.android.hzbjz.ui.dialog.DateTimePickerDialog;
import com.ralvevan.android.hzbjz.ui.dialog.DateTimePickerDialog.OnDateTimeSetListener;
import com.ralvevan.android.hzbjz.ui.dialog.ImageChooserDialog;
import com.ralvevan.android.hzbjz.ui.dialog.ImageChooserDialog.OnPhotoPathSetListener;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog.ListItem;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog.OnListItemClickedListener;
import com.ralvevan.android.hzbjz.ui.dialog.ProgressDialogFragment;
import com.ralvevan.android.hzbjz.ui.fragment.BaseFragment;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;
import com.ralvevan.android.hzbjz.util.AudioFiles;
import com.ralvevan.android.hzbjz.util.ForegroundMonitor;
import com.ralvevan.android.hzbjz.util.PushHelper;
import com.ralvevan.android.hzbjz.util.ShareManager;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.ralvevan.android.hzbjz.util.ThemeHelper;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.ralvevan.android.hzbjz.service.init.PushManager;
import com.ralvevan.android.hzbjz.service.init.UmengAnalytics;
import com.ralvevan.android.hzbjz.service.init.UpdateManager;
import com.lidroid.xutils.task.TaskHandler;
import com.soundcloud.android.crop.Crop;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有normal activities的基类.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements ErrorCode, BaseView, OnPhotoPathSetListener, OnListItemClickedListener {

    // ********************************* 相关配置 ********************************

    /**
     * 登录账号名的数据来源标识
     */
    public static final String EXTRA_ACCOUNT_STRING = "start-up-activity.extra.account-string";

    /**
     * 是否打开调试-日志
     */
    private static final boolean DEBUG_ENABLED = true;

    // *************************** 相关资源&逻辑变量 ***************************

    /**
     * : imageChooserDialog - 图片选择浮动框标识
     */
    private static final String IMAGE_CHOOSER_TAG = "hzb.dialog.image-chooser";

    /**
     * : progressDialog - 进度浮动框标识
     */
    private static final String PROGRESS_TAG = "hzb.dialog.progress";

    /**
     * : listDialog - 列表浮动框标识
     */
    private static final String LIST_TAG = "hzb.dialog.list";

    /**
     * : infoDialog - 警告浮动框标识
     */
    private static final String ALERT_TAG = "hzb.dialog.alert";

    /**
     * : dateTimePickerDialog - 日期时间选择浮动框标识
     */
    private static final String DATE_TIME_PICKER_TAG = "hzb.dialog.date_time_picker";

    /**
     * : 推送及未读消息的广播接收器
     */
    private ViewReceiver pushReceiver;

    /**
     * : registerReceiver()的消息过滤器项.
     */
    private IntentFilter receiverFilter;

    /**
     * 标题栏
     */
    protected TitleBar titleBar;

    // ******************************************** 以下为图片操作相关变量 ****************************************

    /*缓存拍照或裁剪输出的文件路径*/
    private String photoPath;

    /*缓存已经选择好的图片资源文件路径列表*/
    private ArrayList<String> pickedImagePaths;
    
    /**
     * Kept so a later pick can remove a chooser that is still shown. After recreation the field is
     * null, so the fragment is looked up again by IMAGE_CHOOSER_TAG.
     */
    private ImageChooserDialog imageChooserDialog;

    // 图片选择模式, 含位8时需要裁剪
    private int pickMode;
    
    // ***************************************** 以下为辅助类实例 **********************************************

    /**
     * 进度浮层dialog. <br/><br/>
     */
    private ProgressDialogFragment progressDialog;

    /**
     * 复用的toast
     */
    private Toast toast;

    /**
     * These three dialogs follow the chooser's single-instance scheme. Each is found by its tag
     * when the field is null, and it is removed before a new one is shown.
     */
    private ListDialog listDialog;
    private ButtonDialog infoDialog;
    private DateTimePickerDialog dateTimePickerDialog;

    // 图片分享
    private UMSocialService shareService;
    /**
     * Set by invite and share. Each later call replaces it.
     */
    ShareManager.ShareCallback shareCallback;
    // 是否处于前台显示状态
    private boolean showing = false;

    /**
     * Runs before super.onCreate, so a subclass can act before the window is set up and saved
     * fragments are restored. Empty by default.
     */
    protected void onBeforeCreate(Bundle savedInstanceState) {

    }

    /**
     * 默认执行返回操作.
     */
    protected void handleBack() {
        // Subclasses override this to replace plain back navigation.
        onBackPressed();
    }

    /**
     * 返回布局资源id, 为0时不调用setContentView().
     */
    protected abstract int getLayoutId();

    /**
     * Empty by default; subclasses override it.
     */
    protected void onSetupViews() {

    }

    /**
     * Empty by default; subclasses override it.
     */
    protected void onDataReady() {

    }

    /**
     * 设置中间的文本标题
     *
     * @param title
     */
    protected void setCenterTitle(String title) {
        // Requires a layout that contains R.id.title_bar, because onCreate only assigns titleBar
        // from findViewById and leaves it null otherwise.
        titleBar.setCenterText(title);
    }

    /**
     * 检查升级
     */
    protected void checkUpdate() {
        // Shows the update prompt only when UpdateManager already reports an update.
        if (UpdateManager.hasUpdate()) {
            UpdateManager.showUpdate();
        }
    }

    /**
     * 隐藏软键盘. <br/><br/>
     *
     * @param view 当前的View
     */
    public void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示软键盘并请求焦点. <br/><br/>
     *
     * @param view 当前的View
     */
    public void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Focus is requested after the keyboard is asked for, so the view receives the input that
        // follows.
        imm.showSoftInput(view, 0);
        view.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the hook sees the activity before AppCompat sets up its
        // delegate and restores fragments.
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        if (DEBUG_ENABLED) {
            d("Activity Created -- " + this.getClass().getSimpleName());
        }

        // Push is enabled and notified on every activity creation, not only in the first screen.
        PushManager.enable();
        PushManager.onAppStart(this);
        // The receiver and filter are created once here. They are then registered in each onResume
        // and unregistered in each onPause. The filter matches both the push action and the
        // unread-count action.
        pushReceiver = new ViewReceiver(this);
        receiverFilter = new IntentFilter();
        receiverFilter.addAction(PushHelper.ACTION_PUSH);
        receiverFilter.addAction(UnreadManager.UNREAD_ACTION);

        int layoutId = getLayoutId();
        // A layout id of 0 lets a subclass build its content itself. findViewById below then
        // searches whatever content exists.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            // The listener receives this activity, so title bar clicks are routed back into it.
            titleBar.setTitleBarOnClickListener(new TitleBarClickListener(this));
        }
    }

    /**
     * 作用：恢复时开始统计并注册广播接收器
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The statistics, foreground and analytics trackers start here in this order, and onPause
        // stops them in reverse order.
        StatsManager.getInstance().onActivityResume(this);
        ForegroundMonitor.getInstance().onResume();
        UmengAnalytics.onResume(this);
        // isShowing() reads this flag, which is true only between onResume and onPause.
        showing = true;

        if (DEBUG_ENABLED) {
            d("Activity Resumed -- " + this.getClass().getSimpleName());
        }
        // The receiver is registered only while the activity is resumed, so push and unread
        // broadcasts reach it only while it is in the foreground.
        registerReceiver(pushReceiver, receiverFilter);
    }

    /**
     * 作用：从启动状态可见时<br/>
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (DEBUG_ENABLED) {
            d("Activity Started -- " + this.getClass().getSimpleName());
        }
    }

    /**
     * 作用：从可见状态转为不可见时
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (DEBUG_ENABLED) {
            d("Activity Stopped -- " + this.getClass().getSimpleName());
        }
    }

    /**
     * 动作：暂停时结束统计并注销广播接收器
     */
    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPause(this);
        // Cleared first, so error dialogs and activity-level unread callbacks stop as soon as the
        // activity leaves the foreground.
        showing = false;

        if (DEBUG_ENABLED) {
            d("Activity Paused -- " + this.getClass().getSimpleName());
        }
        try {
            // unregisterReceiver throws if the receiver is not registered. The catch lets onPause
            // continue, so the trackers below are still stopped.
            unregisterReceiver(pushReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ForegroundMonitor.getInstance().onPause();
        StatsManager.getInstance().onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DEBUG_ENABLED) {
            d("Activity Destroyed -- " + this.getClass().getSimpleName());
        }
    }

    /**
     * 判断视图是否显示.
     *
     * @return {@code true} : 显示状态
     */
    @Override
    public boolean isShowing() {
        // Reflects the resume state, not view visibility. handleException and
        // dispatchUnreadUpdatedEvent both check it.
        return showing;
    }

    /**
     * 未授权时清除当前账号并回到启动页
     *
     * @param graceful 为true时不打开登录页面
     */
    public void handleUnauthorized(boolean graceful) {
        // ---: 获取当前账号
        String accountText = AccountManager.getCurrentAccountString();

        // ---: 清除当前账号
        AccountManager.clearAccount();

        // ---: 跳转至启动页
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this)
                .addNextIntent(new Intent(Hzb.getContext(), StartUpActivity.class));

        // The account string is read before clearAccount, so it can still be handed on. With
        // graceful false, SignInActivity is stacked above StartUpActivity and receives that
        // string. With graceful true, only the start-up page opens.
        if (!graceful) {
            Intent signInIntent = new Intent(this, SignInActivity.class);
            // 将先前的账号传给登录页面
            signInIntent.putExtra(EXTRA_ACCOUNT_STRING, accountText);
            stackBuilder.addNextIntent(signInIntent);
        }
        // startActivities launches the whole stack at once and leaves the last intent on top.
        // finish then removes this activity.
        stackBuilder.startActivities();
        finish();
    }

    public void handleUnauthorized() {
        // Defaults to the non-graceful path, which opens the sign-in page.
        handleUnauthorized(false);
    }

    @Override
    public void handleException(int errCode, ApiException e) {
        // Errors that arrive while the activity is paused or stopped are ignored and show no
        // dialog.
        if (isShowing()) {
            switch (errCode) {
                // Code 3401 shows the unauthorized dialog, whose listener receives this activity.
                // Every other code shows the exception's custom message, with null passed for the
                // title and the button text.
                case 3401:
                    showInfoDialog(getString(R.string.unauthorized_dialog_title),
                            getString(R.string.unauthorized_dialog_message), getString(R.string.common_ok),
                            new UnauthorizedDialogListener(this));
                    break;

                default:
                    showInfoDialog(null, e.getCustomMessage(), null);
                    break;
            }
        }
    }

    // ---: 圖片操作任務底層(多載)實現
    public void pickImage() {
        // Each picker entry passes a mode to the chooser dialog. Bit 8 of the mode requests a crop
        // after picking; here 5 & 8 = 0, so no crop follows.
        launchImagePicker(5);
    }

    public void pickImage(ArrayList<String> imageList) {
        // The given list is kept as pickedImagePaths. handleImageResult adds a single new
        // uncropped image after those paths.
        launchImagePicker(5, imageList);
    }

    public void pickImageWithCamera() {
        launchImagePicker(1);
    }

    public void pickImageSingleFromGallery() {
        launchImagePicker(2);
    }

    public void pickImageSingle() {
        launchImagePicker(3);
    }

    public void pickImageForIcon() {
        // Mode 11 has bit 8 set (11 & 8 = 8), so the chosen image goes through cropImage before
        // onImageChosen.
        launchImagePicker(11);
    }

    private void launchImagePicker(int mode) {
        launchImagePicker(mode, null);
    }

    private void launchImagePicker(int mode, ArrayList<String> imageList) {
        FragmentManager manager = getSupportFragmentManager();
        if (imageChooserDialog == null) {
            // After a configuration change the field is null while the old dialog fragment may
            // still be attached, so it is looked up by tag before it is removed.
            imageChooserDialog = (ImageChooserDialog) manager.findFragmentByTag(IMAGE_CHOOSER_TAG);
        }
        if (imageChooserDialog != null) {
            manager.beginTransaction().remove(imageChooserDialog).commit();
        }
        // onActivityResult reads these two values later, so they are stored before the chooser is
        // shown.
        pickedImagePaths = imageList;
        pickMode = mode;
        imageChooserDialog = ImageChooserDialog.newInstance(mode, imageList);
        imageChooserDialog.show(manager, IMAGE_CHOOSER_TAG);
    }

    public void onImageChosen(@Nullable List<ImageItem> selectedItemList) {
        // Throws unless a subclass overrides it, so every subclass that picks images must
        // implement it. It receives null when picking or cropping produced no image.
        throw new RuntimeException("onImageChosen must be overridden if this activity needs to pick images or take photos.");
    }

    /**
     * 功能描述: 处理CameraPhoto的后续
     */

    private void handleImagePath(String path, boolean needCrop) {
        // Wraps a plain file path, such as a camera or crop output, in an ImageItem.
        handleImageResult(ImageItem.newNonStoredInstance(path), needCrop);
    }

    private void handleImageResult(ImageItem resultImage, boolean needCrop) {
        // A null item or an empty path is reported to onImageChosen as null.
        if (resultImage != null && !TextUtils.isEmpty(resultImage.imagePath)) {
            if (!needCrop) {
                List<ImageItem> resultList;
                // Without a crop, the result list holds the earlier picked paths followed by the
                // new image. For example, two picked paths plus one camera photo give a list of
                // three.
                if (pickedImagePaths == null) {
                    resultList = new ArrayList<>(1);
                } else {
                    resultList = ImageItem.parseImageStrings(pickedImagePaths);
                }
                resultList.add(resultImage);
                onImageChosen(resultList);
            } else {
                // With a crop, nothing is reported yet; the result arrives later through request
                // code 104.
                cropImage(resultImage.imagePath);
            }
        } else {
            onImageChosen(null);
        }
    }
    
    // 裁剪图片
    public void cropImage(String srcPath) {
    	// A fresh file named with the current time in the temp directory receives the crop output.
    	String tempPath = AudioFiles.getTempDir() + File.separator + "img_crop_" + System.currentTimeMillis() + ".jpeg";
    	File tempFile = new File(tempPath);
		try {
			// If the file cannot be created, the crop is skipped with only a log entry, and
			// onImageChosen is not called for this pick.
			if (!tempFile.createNewFile()) {
				e("Create temp file failed! \n" + tempPath);
				return;
			}
		} catch (IOException e) {
			e("Create temp file failed! \n" + tempPath, e);
			return;
		}
    	// Stores the output path in photoPath, which the request 104 branch of onActivityResult
    	// reads back.
    	onPhotoPathSet(tempPath);
    	Uri imageUri = Uri.fromFile(new File(srcPath));
    	// The crop output is square and at most 1024 by 1024. Request code 104 routes the result
    	// back to the crop branch.
    	startActivityForResult(Crop.of(imageUri, Uri.fromFile(tempFile)).asSquare().withMaxSize(1024, 1024)
    	        .getIntent(this), 104);
    }
    
     @Override
     public void onPhotoPathSet(String path) {
         // Also called by cropImage. The last call before a result arrives decides which file is
         // read.
         photoPath = path;
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageItem resultImage;
        // Request 100 reads a single image URI from the result. A missing URI leads to
        // onImageChosen(null).
        if (requestCode == 100 && resultCode == RESULT_OK) { // 来自本地文件
            resultImage = null;
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    resultImage = ImageItem.uri2Image(this, uri);
                }
            }
            handleImageResult(resultImage, (pickMode & 8) != 0);
            // pickMode is reset after each finished pick, so a later result does not inherit the
            // crop bit.
            pickMode = 0;
        } else if (requestCode == 101) { // 来自拍照
            if (resultCode == RESULT_OK) {
                // photoPath is copied and cleared before handling, because a crop calls cropImage,
                // which stores its own output path in photoPath. Clearing it afterwards would
                // erase that path.
                String resultImagePath = photoPath;
                photoPath = null;
                handleImagePath(resultImagePath, (pickMode & 8) != 0);
                pickMode = 0;
            } else {
                // remove the obsolete empty photo file
                if (photoPath != null && photoPath.length() > 0) {
                    File photoFile = new File(photoPath);
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                }
                pickMode = 0;
            }
        } else if ((requestCode == 102 || requestCode == 103) && resultCode == RESULT_OK) { // 来自画廊的返回
            if (data != null) {
                // The image list comes back under this extra key. Request 102 reports the whole
                // list as is, while 103 takes the first entry, which requires a non-empty list.
                ArrayList<String> stringList = data.getStringArrayListExtra("hzbjz.activity.extra.image-list");
                List<ImageItem> resultList = ImageItem.parseImageStrings(stringList);
                if (requestCode == 102) {
                    onImageChosen(resultList);
                } else {
                    resultImage = resultList.get(0);
                    // For 103, the single image may still be cropped. Without a crop,
                    // pickedImagePaths are placed before it in handleImageResult.
                    handleImageResult(resultImage, (pickMode & 8) != 0);
                }
            } else {
                onImageChosen(null);
            }
            // This branch is reached only with RESULT_OK. Cancelled results for 100, 102 and 103
            // fall through to super.onActivityResult, and onImageChosen is not called.
            pickMode = 0;
        } else if (requestCode == 104) { // 来自裁剪
            if (resultCode == RESULT_OK) {
                // The crop output is reported without another crop, since needCrop is false.
                handleImagePath(photoPath, false);
            } else {
                // A cancelled or failed crop reports null and deletes the output file that
                // cropImage created.
                handleImageResult((ImageItem) null, false);
                // remove the obsolete empty photo file
                if (photoPath != null && photoPath.length() > 0) {
                    File photoFile = new File(photoPath);
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                }
            }
            // Cleared in both cases, so the next pick starts without a stale path.
            photoPath = null;
        } else {
            // Any other request code goes to the superclass, which also delivers results to
            // fragments.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ******************************************** 以下为进度框 ****************************************

    public synchronized boolean isProgressDialogShowing() {
        // True only while a dialog instance exists and reports itself as showing.
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public synchronized void showProgressDialog(@StringRes int msgId, TaskHandler task, boolean cancelable) {
        // The overloads without a max argument use 100 as the maximum.
        showProgressDialog(getString(msgId), task, cancelable, 100);
    }

    @Override
    public synchronized void showProgressDialog(CharSequence msg, TaskHandler task, boolean cancelable) {
        showProgressDialog(msg, task, cancelable, 100);
    }

    @Override
    public synchronized void showProgressDialog(@StringRes int msgId, TaskHandler task, boolean cancelable, int max) {
        showProgressDialog(getString(msgId), task, cancelable, max);
    }

    @Override
    public synchronized void showProgressDialog(CharSequence msg, TaskHandler task, boolean cancelable, int max) {
        FragmentManager manager = getSupportFragmentManager();
        if (progressDialog == null) {
            progressDialog = (ProgressDialogFragment) manager.findFragmentByTag(PROGRESS_TAG);
        }
        if (progressDialog != null) {
            // The old dialog is removed before the new one is shown under the same tag, so at most
            // one progress dialog exists.
            manager.beginTransaction().remove(progressDialog).commit();
        }

        // A new dialog with no title is created on every call. cancelable is applied through
        // setCancelableOnBack, and the task handler is attached to the dialog.
        progressDialog = ProgressDialogFragment.createProgressDialog(null, msg, max);
        progressDialog.setCancelableOnBack(cancelable);
        progressDialog.setProgressTask(task);
        progressDialog.show(manager, PROGRESS_TAG);
    }

    @Override
    public void showLoadingDialog(@StringRes int msgId, TaskHandler task, boolean cancelable) {
        // Loading dialogs pass -1 as the maximum instead of 100. ProgressDialogFragment decides
        // how that value is displayed.
        showProgressDialog(getString(msgId), task, cancelable, -1);
    }

    @Override
    public void showLoadingDialog(CharSequence msg, TaskHandler task, boolean cancelable) {
        showProgressDialog(msg, task, cancelable, -1);
    }

    @Override
    public void updateProgress(long total, long progress) {
        int max, p;
        // Totals above 1000 are scaled to a range of 0 to 1000 so that both values fit an int. For
        // example, total 5,000,000 and progress 1,250,000 give 1000 * 1,250,000 / 5,000,000 = 250.
        // The multiplication happens in long before the division.
        if (total > 1000) {
            max = 1000;
            p = (int) (max * progress / total);
        } else {
            // Totals of 1000 or less are used unchanged; for example, total 40 with progress 10
            // stays 40 and 10.
            max = (int) total;
            p = (int) progress;
        }
        updateProgress(max, p);
    }

    public void setProgressTaskHandler(TaskHandler task) {
        // Only reattaches a task to an existing dialog; it does nothing if no dialog was ever
        // shown.
        if (progressDialog != null) {
            progressDialog.setProgressTask(task);
        }
    }

    @Override
    public synchronized void updateProgress(int max, int progress) {
        // Updates are ignored when no progress dialog has been shown.
        if (progressDialog != null) {
            progressDialog.setMax(max);
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public synchronized void closeProgress() {
        if (progressDialog != null) {
            // dismiss keeps the reference, so isProgressDialogShowing then depends on the dialog's
            // own isShowing.
            progressDialog.dismiss();
        }
    }

    // ****************************************** 以下为toast **************************************

    @Override
    public synchronized void showToast(CharSequence msg, int duration) {
        if (toast == null) {
            // One Toast is created lazily and reused, so a new message replaces the text of the
            // one on screen.
            toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        }
        toast.setText(msg);
        toast.setDuration(duration);
        toast.show();
    }

    // ****************************************** 以下为各类对话框 ***************************************

    public synchronized void showListDialog(List<ListItem> items,
                                            OnListItemClickedListener callback) {
        FragmentManager fm = getSupportFragmentManager();
        if (listDialog == null) {
            listDialog = (ListDialog) fm.findFragmentByTag(LIST_TAG);
        }
        if (listDialog != null) {
            fm.beginTransaction().remove(listDialog).commit();
        }
        listDialog = ListDialog.newInstance(items);
        if (callback != null) {
            // With a null callback, no listener is set on the dialog.
            listDialog.setOnListDialogClickedListener(callback);
        }
        listDialog.show(fm, LIST_TAG);
    }

    public synchronized void showListDialog(List<ListItem> items) {
        showListDialog(items, null);
    }

    public void showInfoDialog(CharSequence title,
                               CharSequence message,
                               CharSequence positiveBtn,
                               OnDialogButtonClickListener onClickListener) {
        // The shorter overloads fill the missing buttons and listener with null and end in the
        // six-argument version.
        showInfoDialog(title, message, positiveBtn, null, null, onClickListener);
    }

    @Override
    public void showInfoDialog(CharSequence title, CharSequence message, CharSequence positiveBtn) {
        showInfoDialog(title, message, positiveBtn, null, null, null);
    }

    public void showInfoDialog(CharSequence title,
                               CharSequence message,
                               CharSequence positiveBtn,
                               CharSequence negativeBtn,
                               OnDialogButtonClickListener onClickListener) {
        showInfoDialog(title, message, positiveBtn, negativeBtn, null, onClickListener);
    }

    public synchronized void showInfoDialog(CharSequence title,
                                            CharSequence message,
                                            CharSequence positiveBtn,
                                            CharSequence negativeBtn,
                                            CharSequence neutralBtn,
                                            OnDialogButtonClickListener onClickListener) {
        FragmentManager fm = getSupportFragmentManager();
        if (infoDialog == null) {
            infoDialog = (ButtonDialog) fm.findFragmentByTag(ALERT_TAG);
        }
        if (infoDialog != null) {
            // Any earlier alert is removed first, following the same one-instance-per-tag rule as
            // the other dialogs.
            fm.beginTransaction().remove(infoDialog).commit();
        }
        infoDialog = ButtonDialog.newInstance(title, message, positiveBtn, negativeBtn, neutralBtn);
        // The listener is set even when it is null.
        infoDialog.setOnButtonClickListener(onClickListener);
        infoDialog.show(fm, ALERT_TAG);
    }

    public synchronized void showDateTimePickerDialog(CharSequence title,
                                                      long timeInMillis, OnDateTimeSetListener listener) {
        FragmentManager fm = getSupportFragmentManager();
        if (dateTimePickerDialog == null) {
            dateTimePickerDialog = (DateTimePickerDialog) fm.findFragmentByTag(DATE_TIME_PICKER_TAG);
        }
        if (dateTimePickerDialog != null) {
            fm.beginTransaction().remove(dateTimePickerDialog).commit();
        }
        dateTimePickerDialog = DateTimePickerDialog.newInstance(title, timeInMillis);
        dateTimePickerDialog.setOnDateTimeSetListener(listener);
        // timeInMillis is the initial value given to the picker, and the listener is set on every
        // call.
        dateTimePickerDialog.show(fm, DATE_TIME_PICKER_TAG);
    }

    @Override
    public int resolveAttribute(@AttrRes int attrId) {
        return ThemeHelper.resolveAttribute(attrId);
    }

    public void startActivity(Class<? extends Activity> activityClass) {
        // Starts an explicit intent for the given class, with no extras.
        startActivity(new Intent(this, activityClass));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // A missing target activity is caught here, so the failure does not propagate to the
            // caller.
            super.startActivityForResult(intent, requestCode);

        } catch (ActivityNotFoundException e) {
            // 仅在调试模式下提示
            String msg = "Activity << " + (intent.getComponent() != null
                    ? intent.getComponent().getClassName() : intent.getDataString())
                    + " >> Not Found!";
            // The toast appears only when Hzb.DEBUG is set. Otherwise the failure is silent, and
            // no result ever arrives for requestCode.
            if (Hzb.DEBUG) {
                showToast(msg, Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public boolean dispatchPushReceivedEvent(PushHelper.PushMessage message) {
        boolean processed = false;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof BaseFragment) {
                    BaseFragment base = (BaseFragment) f;
                    if (base.isShowing()) {
                        // Uses |= rather than stopping early, so every showing BaseFragment
                        // receives the message even after one of them handled it.
                        processed |= base.dispatchPushReceivedEvent(message);
                    }
                }
            }
        }

        // The activity's own onPushReceived runs only when no visible fragment processed the
        // message.
        if (!processed) {
            processed |= onPushReceived(message);
        }

        return processed;
    }

    @Override
    public boolean dispatchUnreadUpdatedEvent() {
        boolean processed = false;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof BaseFragment) {
                    BaseFragment base = (BaseFragment) f;
                    if (base.isShowing()) {
                        // Every showing BaseFragment is asked, and their results are ORed
                        // together.
                        processed |= base.dispatchUnreadUpdatedEvent();
                    }
                }
            }
        }

        // When the activity is showing, its own onUnreadUpdated result is combined into the return value.
        if (isShowing()) {
            processed |= onUnreadUpdated();
        }
        return processed;
    }

    @Override
    public boolean onPushReceived(PushHelper.PushMessage message) {
        // By default nothing is handled. Subclasses override this to take pushes that no visible
        // fragment handled.
        return false;
    }

    // 优先级为1的推送交给主线程处理
    protected final boolean postPushToHandler(PushHelper.PushMessage message) {
        boolean processed = false;
        // Only priority 1 messages are posted to the main handler as a BrowserRedPacketTask and
        // counted as processed. Any other priority returns false and is left to the caller.
        if (message.priority == 1) {
            Hzb.mainHandler.post(new BrowserRedPacketTask(this, message));
            processed = true;
        }
        return processed;
    }

    @Override
    public boolean onUnreadUpdated() {
        // Returns false by default, so only the fragments' results count unless a subclass
        // overrides this.
        return false;
    }

    @Override
    public void onListItemClicked(int position) {

    }

    // 基本分享(微信, qq, 短信)
    private void configureBasicShare() {
        // Registers SMS, QQ and WeChat handlers with the share SDK and limits the share board to
        // WEIXIN, SMS and QQ. It must run after shareService is assigned.
        new SmsHandler().addToSocialSDK();
        String qqID = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, qqID, appKey);
        qqSsoHandler.addToSocialSDK();
        // 微信API
        String appId = Hzb.getConfig().getWXAppId();
        String appSecret = Hzb.getConfig().getWXAppSecret();
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        wxHandler.addToSocialSDK();
        shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS, SHARE_MEDIA.QQ);
    }
    
    // 分享(朋友圈， qq空间， 微信, qq, 短信)
    private void configureFullShare() {
        // The full setup also adds a QQ zone handler and a second WeChat handler set to circle. It
        // limits the board to WEIXIN, WEIXIN_CIRCLE, QQ and QZONE.
        new SmsHandler().addToSocialSDK();
        String qqID = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, qqID, appKey);
        qqSsoHandler.addToSocialSDK();
        // qq空间
        new QZoneSsoHandler(this, qqID, appKey).addToSocialSDK();
        //微信API
        String appId = Hzb.getConfig().getWXAppId();
        String appSecret = Hzb.getConfig().getWXAppSecret();
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
        // 获取友盟分享操作结果回调
        ShareResultListener shareListener = new ShareResultListener(this);
        // The result listener is registered only when this method configures the service, which
        // happens the first time the service is created.
        shareService.registerListener(shareListener);
    }

    private void buildInviteContent(String title, String shareContent, @NonNull String targetUrl, String imagePath) {
        // A null imagePath means no image is attached to any of the contents.
        UMImage image = imagePath == null ? null : new UMImage(this, imagePath);
        //设置微信邀请内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        //设置qq邀请内容
        QQShareContent qqShareContent = new QQShareContent();
        //短讯
        SmsShareContent smsShareContent = new SmsShareContent();
        //邀请链接
        weixinContent.setTargetUrl(targetUrl);
        qqShareContent.setTargetUrl(targetUrl);

        // An empty title or text leaves that field unset on the content objects.
        if (!TextUtils.isEmpty(title)) {
            weixinContent.setTitle(title);
            qqShareContent.setTitle(title);
        }

        if (!TextUtils.isEmpty(shareContent)) {
            weixinContent.setShareContent(shareContent);
            qqShareContent.setShareContent(shareContent);
            // The SMS text is built only when shareContent is non-empty. For example, url u,
            // content c and title t give "u c来自t".
            smsShareContent.setShareContent(targetUrl + " " + shareContent + "来自" + title);
        }

        if (image != null) {
            weixinContent.setShareMedia(image);
            qqShareContent.setShareMedia(image);
        }
        //设置微信邀请内容
        shareService.setShareMedia(weixinContent);
        //设置qq转发内容
        shareService.setShareMedia(qqShareContent);
        //设置短信内容
        shareService.setShareMedia(smsShareContent);
    }

    private void buildShareContent(String title, String shareContent, @NonNull String targetUrl, String imagePath) {
        UMImage image = imagePath == null ? null : new UMImage(this, imagePath);
        // Builds the same fields for QQ zone, WeChat, QQ and WeChat circle content and sets each
        // one on the service. No SMS content is set here.
        QZoneShareContent qzone = new QZoneShareContent();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        QQShareContent qq = new QQShareContent();
        weixinContent.setTargetUrl(targetUrl);
        qzone.setTargetUrl(targetUrl);
        qq.setTargetUrl(targetUrl);
        if (!TextUtils.isEmpty(title)) {
            weixinContent.setTitle(title);
            qzone.setTitle(title);
            qq.setTitle(title);
        }
        if (!TextUtils.isEmpty(shareContent)) {
            weixinContent.setShareContent(shareContent);
            qzone.setShareContent(shareContent);
            qq.setShareContent(shareContent);
        }
        if (image != null) {
            weixinContent.setShareMedia(image);
            qzone.setShareMedia(image);
            qq.setShareMedia(image);
        }
        //设置qq空间转发内容
        shareService.setShareMedia(qzone);
        //设置微信转发内容
        shareService.setShareMedia(weixinContent);

        shareService.setShareMedia(qq);
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTargetUrl(targetUrl);
        if (!TextUtils.isEmpty(title)) {
            circleMedia.setTitle(title);
        }
        if (!TextUtils.isEmpty(shareContent)) {
            circleMedia.setShareContent(shareContent);
        }
        if (image != null) {
            circleMedia.setShareMedia(image);
        }
        shareService.setShareMedia(circleMedia);
    }
    //邀请
    public void invite(String title, String shareContent, String url, String imagePath, final ShareManager.ShareCallback shareCallback) {
        // Stored before the service is touched, replacing any callback from an earlier call.
        this.shareCallback = shareCallback;

        // The service is created once per activity, and whichever of invite, share or the direct
        // methods runs first picks the platform setup that later calls reuse. If invite runs
        // first, for example, a later share keeps the basic set without QQ zone or circle.
        if (shareService == null) {
            // 友盟spi分享分享开启,适用于QQ微信
            shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
            // 设置binds
            configureBasicShare();
        }

        // 构建微信qq内容
        buildInviteContent(title, shareContent, url, imagePath);

        // 调出分享
        ShareResultLoggingListener snsPostListener = new ShareResultLoggingListener(this);
        // Opens the share board with a listener that receives this activity.
        shareService.openShare(this, snsPostListener);

    }
    //分享
    @Override
    public void share(String title, String shareContent, String url, String imagePath, final ShareManager.ShareCallback shareCallback) {
        this.shareCallback = shareCallback;

        if (shareService == null) {
            // 友盟spi分享分享开启,适用于QQ微信qq空间
            shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
            // 设置binds
            configureFullShare();
        }
        // 构建微信qq内容
        buildShareContent(title, shareContent, url, imagePath);

        // 弹窗
        shareService.openShare(this, false);
    }

    // ---:直接分享到微信
    public void directShareToWeixin(String title, String shareContent, String url, String imagePath, final ShareManager.ShareCallback snsPostListener) {
        // Uses the same lazy creation as share, so this path sets up the full platform list if it
        // runs first.
        if (shareService == null) {
            // 友盟spi分享分享开启,适用于QQ微信qq空间
            shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
            // 设置binds
            configureFullShare();
        }
        // Only the WeChat content is built, and it is posted straight to WEIXIN through postShare
        // without opening the share board.
        final WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTargetUrl(url);

        if (!TextUtils.isEmpty(title)) {
            weixinContent.setTitle(title);
        }
        if (!TextUtils.isEmpty(shareContent)) {
            weixinContent.setShareContent(shareContent);
        }
        UMImage image = imagePath == null ? null : new UMImage(this, imagePath);
        if (image != null) {
            weixinContent.setShareMedia(image);
        }
        //设置微信转发内容
        shareService.setShareMedia(weixinContent);
        weixinContent.setTargetUrl(url);//设置转发链接
        // 立即转发
        shareService.postShare(this, SHARE_MEDIA.WEIXIN, new SharePostListener(this, snsPostListener));
    }

    public void directShareToQQ(String title, String shareContent, String url, String imagePath, final ShareManager.ShareCallback snsPostListener) {
        if (shareService == null) {
            // 友盟spi分享分享开启,适用于QQ微信qq空间
            shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
            // 设置binds
            configureFullShare();
        }
        // Only the QQ content is built and posted straight to QQ. ShareCallbackNotifier receives
        // this activity and the caller's callback.
        final QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTargetUrl(url);
        if (!TextUtils.isEmpty(title)) {
            qqShareContent.setTitle(title);
        }
        if (!TextUtils.isEmpty(shareContent)) {
            qqShareContent.setShareContent(shareContent);
        }
        UMImage image = imagePath == null ? null : new UMImage(this, imagePath);
        if (image != null) {
            qqShareContent.setShareMedia(image);
        }
        //设置转发内容
        shareService.setShareMedia(qqShareContent);
        qqShareContent.setTargetUrl(url);//设置转发链接
        // 立即转发
        shareService.postShare(this, SHARE_MEDIA.QQ, new ShareCallbackNotifier(this, snsPostListener));
    }

    /**
     * Shares only a link by SMS; no title or image is accepted.
     */
    public void directShareToSMS(String url, final ShareManager.ShareCallback snsPostListener) {
        if (shareService == null) {
            // 友盟spi分享分享开启,适用于QQ微信qq空间
            shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
            // 设置binds
            configureFullShare();
        }
        // 短信
        final SmsShareContent smsShareContent = new SmsShareContent();
        // This default text is replaced by url when url is non-empty, so the SMS body then
        // contains only the link.
        smsShareContent.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-短信。http://www.umeng.com/social");
        if (!TextUtils.isEmpty(url)) {
            smsShareContent.setShareContent(url);
        }
        shareService.setShareMedia(smsShareContent);
        // 立即转发
        shareService.postShare(this, SHARE_MEDIA.SMS, new SharePostCallbackListener(this, snsPostListener));
    }
}
