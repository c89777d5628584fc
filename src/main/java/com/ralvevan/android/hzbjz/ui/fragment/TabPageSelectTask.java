/*
 * Runs on the UI thread after a tab page is selected and sets the title bar's right image resource
 * to 0.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

class TabPageSelectTask implements Runnable {

  final TabPageChangeListener listener;

  TabPageSelectTask(TabPageChangeListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {

    listener.owner.titleBar.setRightImageResource(0);
  }
}
