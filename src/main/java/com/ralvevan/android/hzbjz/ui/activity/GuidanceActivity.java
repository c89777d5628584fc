/*
 * Pages through a fixed set of guide images in a ViewPager, with a row of clickable indicator dots
 * kept in step with the visible page. Indicator taps and page swipes both go through
 * selectIndicator, which keeps the selected index in currentPage. The scroll-state callbacks
 * decide when the guide ends: reaching idle on the last page, after a movement with no settling
 * phase, stores the app's version code and closes the activity with a slide transition.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.util.AppPreferences;
import com.ralvevan.android.hzbjz.util.AppUtils;
import com.ralvevan.android.hzbjz.util.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class GuidanceActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Drawable ids of the pages in display order; the array length sets both the page count and
     * the number of indicators.
     */
    private static final int[] guideImages = new int[] { R.drawable.guide_1, R.drawable.guide_2,
            R.drawable.guide_3};

    private ViewPager pager;
    private List<ImageView> pageViews;
    private ImageView[] indicators;
    /**
     * Index of the page whose indicator is shown disabled; it starts at 0, the pager's initial
     * page.
     */
    private int currentPage;
    /**
     * Set true by SETTLING and false by DRAGGING, so at IDLE it tells whether the last movement
     * went through a settling phase.
     */
    private boolean isDragging;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guidance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageViews = new ArrayList<ImageView>();

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each view is created once here and reused by the adapter for the life of the activity.
        for (int resourceId : guideImages) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(imageParams);
            imageView.setBackgroundResource(resourceId);
            pageViews.add(imageView);
        }

        pager = (ViewPager) findViewById(R.id.guide_pager);
        GuidancePagerAdapter adapter = new GuidancePagerAdapter();
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        createIndicators();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void createIndicators() {
        LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.guide_pager_indicators);
        indicators = new ImageView[guideImages.length];
        LayoutInflater inflater = ThemeHelper.getThemeLayoutInflater();
        for (int index = 0; index < guideImages.length; index++) {
            ImageView indicator = (ImageView) inflater.inflate(R.layout.activity_guidance_indicator, indicatorLayout,
                    false);
            indicator.setEnabled(true);
            indicator.setOnClickListener(this);
            indicator.setTag(index);
            indicators[index] = indicator;

            indicatorLayout.addView(indicator);
        }
        // Disabled marks the current dot; currentPage is still 0 here, so the first dot starts
        // selected.
        indicators[currentPage].setEnabled(false);
    }

    private void showPage(int pos) {
        if (pos >= 0 && pos < guideImages.length) {
            pager.setCurrentItem(pos);
        }
    }

    private void selectIndicator(int pos) {
        // Both onClick and onPageSelected can report the same page change, and the currentPage ==
        // pos check keeps the second call from toggling the dots back.
        if (pos < 0 || pos > guideImages.length - 1 || currentPage == pos) {
            return;
        }

        indicators[pos].setEnabled(false);
        indicators[currentPage].setEnabled(true);

        currentPage = pos;
    }

    @Override
    public void onClick(View view) {
        // The tag was stored as an Integer in createIndicators.
        int page = (Integer) view.getTag();
        showPage(page);
        selectIndicator(page);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Example on the last page: a drag that ends without a settle (DRAGGING then IDLE)
                // leaves isDragging false and finishes, while DRAGGING, SETTLING, IDLE leaves it
                // true and the guide stays open.
                if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1 && !isDragging) {
                    // The version code is stored before finish(), so it is recorded whenever the
                    // guide closes this way.
                    AppPreferences.saveVersionCode(AppUtils.getVersionCode());
                    finish();
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                isDragging = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                isDragging = true;
                break;
        }
    }

    private class GuidancePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == o;
        }

        @Override
        public ImageView instantiateItem(ViewGroup container, int position) {
            ImageView image = pageViews.get(position);
            // The cached view is added here and removed in destroyItem; a view can have only one
            // parent, so the two must stay paired.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
    }

}
