/*
 * Runnable that calls onShow on the owning fragment when run.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

class ShowRunnable implements Runnable {

  final BaseFragment owner;

  ShowRunnable(BaseFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {

    owner.onShow();
  }
}
