/*
 * Page listener that updates the title bar to a one-based position over the page count, so
 * selecting index 2 of 5 pages shows "3/5".
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.support.v4.view.ViewPager;

class ImageViewerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ImageViewerActivity.ImageViewerFragment owner;

    ImageViewerPageChangeListener(ImageViewerActivity.ImageViewerFragment fragment) {
        owner = fragment;
    }

    public void onPageSelected(int position) {
        owner.titleBar.setCenterText((position + 1) + "/" + owner.pagerAdapter.getCount());
    }
}
