/*
 * Builds a row of tabs from a ViewPager's adapter and keeps tab selection and scroll position in
 * step with paging. setCustomTabView must be called before setViewPager, because the tab layout
 * and its label and badge ids are read while one tab is inflated per page. As pages scroll, the
 * inner page listener moves the strip's indicator, centres the current tab and marks the selected
 * one. It also forwards every event to the listener set through setOnPageChangeListener. Tab
 * clicks go the other way and set the pager's current item.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * Scrollable tab bar for a ViewPager: one custom tab view per page (label from getPageTitle, an
 * unread badge), laid out in a SlidingTabLayout that draws the selection indicator.
 */
public class SlidingTabs extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * Holds the tab views; child index equals page index, which the click handler and setUnread
     * rely on.
     */
    private final SlidingTabLayout strip;
    private int tabLayoutId;
    private int tabLabelId;
    private int tabUnreadId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabs(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new SlidingTabLayout(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(int layoutId, int labelId, int unreadId) {
        tabLayoutId = layoutId;
        tabLabelId = labelId;
        tabUnreadId = unreadId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        strip.setSelectedIndicatorColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        strip.removeAllViews();
        viewPager = pager;
        // Passing null leaves an empty strip and adds no page listener.
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new PageListener());
        PagerAdapter adapter = pager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = inflater.inflate(tabLayoutId, strip, false);
            ((TextView) tab.findViewById(tabLabelId)).setText(adapter.getPageTitle(i));
            // Badges start hidden until setUnread shows them.
            tab.findViewById(tabUnreadId).setVisibility(GONE);
            tab.setOnClickListener(new TabClickListener());
            tab.setSelected(i == pager.getCurrentItem());
            strip.addView(tab);
        }
    }

    /**
     * Shows the unread badge of a tab when count is positive, hides it otherwise.
     */
    public void setUnread(int tabIndex, int count) {
        // Out-of-range indices are ignored.
        if (tabIndex >= 0 && tabIndex < strip.getChildCount()) {
            strip.getChildAt(tabIndex).findViewById(tabUnreadId).setVisibility(count > 0 ? VISIBLE : GONE);
        }
    }

    private void scrollToTab(int index, float offset) {
        View tab = strip.getChildAt(index);
        if (tab != null) {
            // With offset 0, a tab at left 300 and width 100 on a 600-wide bar gives scrollTo(300
            // - 250 = 50), which places the tab at 250 to 350, centred. A positive offset shifts
            // it by that fraction of the tab width.
            int x = tab.getLeft() + Math.round(offset * tab.getWidth());
            scrollTo(x - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(strip.indexOfChild(v));
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < strip.getChildCount()) {
                strip.setScrollPosition(position, positionOffset);
                scrollToTab(position, positionOffset);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is dragging or settling, onPageScrolled already moves the indicator,
            // so this jump is made only when a selection arrives with the pager idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                strip.setScrollPosition(position, 0f);
                scrollToTab(position, 0f);
            }
            for (int i = 0; i < strip.getChildCount(); i++) {
                strip.getChildAt(i).setSelected(i == position);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
