/*
 * Supplies the tab container from the base class with its content: the tab count, plus the
 * fragment and title for index 0. It also hooks page changes on tabStrip and marks that tab unread
 * from UnreadManager.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.util.UnreadManager;

/**
 * Trend tab container with a single tab. Adds the tab-strip listener to the base class setup.
 */
public class TrendTabsFragment extends MainFragment2 {

  private static final int INDEX_TREND = 0, INDEX_SECOND = 1;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View view = super.onCreateView(inflater, container, savedInstanceState);

    tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));

    return view;
  }

  @Override
  protected int getTabCount() {
    return 1;
  }

  @Override
  protected Fragment createFragment(int index) {
    switch (index) {
    case INDEX_TREND:
      return new TrendFragment();
    default:
      // Any index other than 0 throws, since getTabCount reports one tab.
      throw new RuntimeException("Invalid index for main fragment! index = " + index);
    }
  }

  @Override
  protected CharSequence getTabTitle(int index) {
    switch (index) {
    case INDEX_TREND:
      return getString(R.string.main_fragment_title_trend);
    default:
      throw new RuntimeException("Invalid index for main fragment! index = " + index);
    }
  }

  @Override
  protected int indexOfTab(String clazz) {
    // Every class name maps to the only tab.
    return 0;
  }

  @Override
  public boolean onUnreadUpdated() {

    UnreadManager manager = UnreadManager.getInstance();

    // The unread value passed is 1 or 0, a flag rather than a count.
    tabStrip.setUnread(INDEX_TREND, manager.showTrendUnread() ? 1 : 0);

    return false;
  }

}
