/*
 * Builds the main screen's tab strip and pager and routes page requests to abstract hooks that a
 * subclass fills in. onCreateView puts a SlidingTabs view in the title bar's centre, backs the
 * pager with TabPagerAdapter on the child fragment manager and links strip to pager. A target tab
 * name may come in the arguments; setCurrentTab stores it and posts a SetCurrentItemTask on the
 * main handler 500 ms later. The static factories pick the concrete subclass.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.widget.SlidingTabs;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

/**
 * Base for the main screen: a title bar with sliding tabs over a pager.
 * Subclasses define the tabs.
 */
public abstract class MainFragment2 extends BaseFragment {
    /**
     * Names a caller can pass as the target-tab argument or to setCurrentTab.
     */
    public static final String TREND_TAB = "trend";
    public static final String COMPLETE_TAB = "compl";
    public static final String QUESTION_TAB = "quest-ans";

    protected TitleBar titleBar;
    protected SlidingTabs tabStrip;

    protected ViewPager viewPager;
    protected android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    protected String currentTab;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_main, container, false);

        titleBar = (TitleBar) layout.findViewById(R.id.title_bar);

        tabStrip = new SlidingTabs(getActivity());
        titleBar.setCenterView(tabStrip);

        titleBar.setRightImageResource(R.drawable.edit);
        titleBar.setTitleBarOnClickListener(new MessageTitleBarListener(this));

        tabStrip.setCustomTabView(R.layout.view_main_fragment_tab, R.id.main_fragment_tab_label, R.id.unread);
        viewPager = (ViewPager) layout.findViewById(R.id.fragment_main_pager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);
        // 0 is the fully transparent colour, so no selection indicator is visible.
        tabStrip.setSelectedIndicatorColors(0);

        Bundle args = getArguments();
        if (args != null){
            // extras for target tab
            this.currentTab = args.getString("hzbjz.activity.main-frag.extra.target-tab");
            // A missing or null target tab leaves the pager on its first page.
            if (this.currentTab != null)
                this.setCurrentTab(this.currentTab);
        }

        return layout;
    }

    public void setCurrentTab(String tab) {
        this.currentTab = tab;

        // A null tab only clears the field; any other value schedules the switch 500 ms later
        // rather than changing the pager right away.
        if (this.currentTab != null) {
            Hzb.mainHandler.postDelayed(new SetCurrentItemTask(this), 500);
        }
    }

    public static MainFragment2 createMainFragment(int role) {
        // Every role gets a TrendTabsFragment, and getMainFragmentClass below must stay in step
        // with this.
        return new TrendTabsFragment();
    }

    public static Class<? extends MainFragment2> getMainFragmentClass(int role) {
        return TrendTabsFragment.class;
    }

    protected abstract int indexOfTab(String tabName);
    protected abstract Fragment createFragment(int position);
    protected abstract int getTabCount();
    protected abstract CharSequence getTabTitle(int position);

    /**
     * FragmentPagerAdapter calls getItem only when no fragment for that position is in the manager
     * yet, so createFragment must return a new instance each time, and restored pages are reused.
     */
    private class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position){
            return createFragment(position);
        }

        @Override
        public int getCount() {
            return MainFragment2.this.getTabCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MainFragment2.this.getTabTitle(position);
        }
    }
}
