/*
 * On each page change of the trend tabs, posts a TabPageSelectTask to the activity's UI thread.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.support.v4.view.ViewPager;

class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

  final TrendTabsFragment owner;

  TabPageChangeListener(TrendTabsFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onPageSelected(int position) {

    owner.getActivity().runOnUiThread(new TabPageSelectTask(this));
  }
}
