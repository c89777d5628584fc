/*
 * Title bar click handler for the trend tabs that opens the question publish screen when the right
 * area is tapped while pager page 1 is current.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;

import com.ralvevan.android.hzbjz.ui.activity.QuestionPublishActivity;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

class TrendTitleBarListener implements TitleBar.OnTitleBarClickListener {

  final TrendTabsFragment owner;

  TrendTitleBarListener(TrendTabsFragment owner) {
    this.owner = owner;
  }

  @Override
  public boolean onClick(TitleBar.TitleBarArea area) {
    if (area == TitleBar.TitleBarArea.RIGHT && owner.viewPager.getCurrentItem() == 1) {

      Intent intent = new Intent(owner.getActivity(), QuestionPublishActivity.class);

      owner.startActivity(intent);

      // Returning true marks the click as handled; other clicks return false.
      return true;

    }

    return false;
  }
}
