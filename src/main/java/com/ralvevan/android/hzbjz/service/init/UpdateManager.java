/*
 * Drives Umeng in-app updates through static state. The static block configures the agent once
 * when the class loads: Wi-Fi only, delta updates, no automatic popup. checkUpdate starts a forced
 * check unless one is running; UpdateListener then stores a found response or toasts the outcome
 * and clears updating. showUpdate later shows the dialog for a stored response once.
 */
package com.ralvevan.android.hzbjz.service.init;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 管理版本更新
 */
public class UpdateManager {
  /**
   * Taken from Hzb.getContext when the class loads and used for every toast and dialog.
   */
  private static Context context = Hzb.getContext();

  private static UpdateResponse updateResponse;
  private static boolean updating = false;

  private static boolean toastEnabled = false;

  static {
    init();
  }

  public static void init() {
    UmengUpdateAgent.setAppkey(null);
    UmengUpdateAgent.setChannel(null);
    UmengUpdateAgent.setUpdateOnlyWifi(true);
    UmengUpdateAgent.setDeltaUpdate(true);
    UmengUpdateAgent.setUpdateAutoPopup(false);  // 不自动弹出更新窗口
    UmengUpdateAgent.setRichNotification(true);
    UmengUpdateAgent.setUpdateUIStyle(0);
    UmengUpdateAgent.setUpdateListener(new UpdateListener());
    UmengUpdateAgent.setDialogListener(null);
    UmengUpdateAgent.setDownloadListener(null);
  }

  public static boolean hasUpdate() {
    // False while a check is running, even if an earlier response is still stored.
    return !updating && updateResponse != null;
  }

  public static void showUpdate() {
    if (hasUpdate()) {
      UmengUpdateAgent.showUpdateDialog(context, updateResponse);
      // Cleared so each found update is shown once; showing it again needs a new check.
      updateResponse = null;
    }
  }

  public static void checkUpdate(boolean toast) {
    // This toast shows on every call, even when a check is already running and none is started.
    if (toast) Toast.makeText(context, R.string.update_check_checking, Toast.LENGTH_SHORT).show();

    if (!updating) {
      updating = true;
      // Set only when a check starts, so result toasts follow the flag of the call that started
      // it.
      UpdateManager.toastEnabled = toast;
      UmengUpdateAgent.forceUpdate(context);
    }
  }

  private static void showToast(String text) {
    if (toastEnabled) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }

  private static void showToastRes(@StringRes int resId) {
    showToast(context.getString(resId));
  }

  /* ******************** Callbacks ******************** */

  private static class UpdateListener implements UmengUpdateListener {
    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
      switch (updateStatus) {
        case 0: // 有更新
          // With auto popup off, a found update is only stored; showUpdate must be called to
          // display it.
          updateResponse = updateInfo;
          break;
        case 1: // 无更新
          showToastRes(R.string.update_check_no_update);
          break;
        case 2: // 非 WiFi 环境
          showToastRes(R.string.update_check_no_wifi);
          break;
        case 3: // 超时
          showToastRes(R.string.update_check_time_out);
          break;
        default:
          break;
      }
      // Cleared for every status, including unknown ones, so the next checkUpdate can start.
      updating = false;
    }
  }

  private static class DownloadListener implements UmengDownloadListener {
    @Override
    public void OnDownloadStart() {}
    @Override
    public void OnDownloadUpdate(int progress) {}
    @Override
    public void OnDownloadEnd(int result, String file) {}
  }
}
