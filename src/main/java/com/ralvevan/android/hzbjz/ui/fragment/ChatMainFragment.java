/*
 * Hosts the chat screen. It has a title bar whose center holds sliding tabs bound to a ViewPager,
 * and a full-screen drop-down popup with three chat actions. onCreateView wires the tabs to the
 * pager; when the arguments name a target tab, it schedules a tab switch through setCurrentTab.
 * The pager adapter calls the overridable getTabCount, createFragment and getTabTitle, so a
 * subclass can change the pages; here there is a single chat list page. The popup is built on
 * first show and kept in chatPopup, which the popup's click listeners dismiss after they act.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.widget.SlidingTabs;
import com.ralvevan.android.hzbjz.ui.widget.StateAwarePopupWindow;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

public class ChatMainFragment extends BaseFragment {

    private static final int DEFAULT_TAB = 0;

    protected TitleBar titleBar;
    protected SlidingTabs tabStrip;
    protected ViewPager viewPager;
    protected FragmentPagerAdapter pagerAdapter;
    protected String targetTab;
    /**
     * Package-visible so the popup item listeners can dismiss it. It stays null until
     * showChatPopup first runs.
     */
    StateAwarePopupWindow chatPopup;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        tabStrip = new SlidingTabs(getActivity());
        titleBar.setCenterView(tabStrip);
        titleBar.setTitleBarOnClickListener(new TitleBarClickListener(this));
        // Supplies the tab layout plus the ids of its label view and unread view.
        tabStrip.setCustomTabView(R.layout.view_main_fragment_tab, R.id.main_fragment_tab_label, R.id.unread);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_main_pager);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());

        // Color 0 is fully transparent in ARGB, so the selected-tab indicator is drawn invisibly.
        int selectedIndicatorColor = 0;
        tabStrip.setSelectedIndicatorColors(selectedIndicatorColor);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Optional argument naming the tab to open. When it is absent, no tab switch is
            // scheduled.
            targetTab = arguments.getString("hzbjz.activity.main-frag.extra.target-tab");
            if (targetTab != null) {
                setCurrentTab(targetTab);
            }
        }
        return view;
    }

    /**
     * Dismisses the popup when it is showing; otherwise builds it if needed and shows it.
     */
    private void toggleChatPopup() {
        if (chatPopup != null && chatPopup.isShowing()) {
            chatPopup.dismiss();
        } else {
            showChatPopup();
        }
    }

    private void showChatPopup() {
        if (chatPopup == null) {
            // Inflated with a null parent because the popup window holds the view, not a view
            // group.
            View contentView = getThemedInflater().inflate(R.layout.fragment_chat_list_popup, null);

            View searchPublicChat = contentView.findViewById(R.id.chat_popup_search_public_chat);
            searchPublicChat.setOnClickListener(new SearchPublicChatClickListener(this));

            View newPublicChat = contentView.findViewById(R.id.chat_popup_new_public_chat);
            newPublicChat.setOnClickListener(new NewPublicChatClickListener(this));

            View newChat = contentView.findViewById(R.id.chat_popup_new_chat);
            newChat.setOnClickListener(new NewChatClickListener(this));

            // Sized to fill the screen, so taps on empty content area reach the content view's
            // DismissPopupClickListener.
            chatPopup = new StateAwarePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            chatPopup.setAnimationStyle(R.style.ChatListPopupAnimation);
            chatPopup.setFocusable(true);
            chatPopup.setOutsideTouchable(true);
            // Empty area is considered transparent
            chatPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            contentView.setOnClickListener(new DismissPopupClickListener(this));
        }
        // Prevents showing a popup that is already up. The popup is anchored below the title bar.
        if (!chatPopup.isShowing()) {
            chatPopup.showAsDropDown(titleBar);
        }
    }

    /**
     * A null tab only clears targetTab. A non-null tab posts ResetPageRunnable on the main handler
     * after 500 ms.
     */
    public void setCurrentTab(String tab) {
        targetTab = tab;
        if (targetTab != null) {
            Hzb.mainHandler.postDelayed(new ResetPageRunnable(this), 500);
        }
    }

    /**
     * Page count for the adapter. It must stay within the indices that createFragment and
     * getTabTitle accept, which here is only 0.
     */
    protected int getTabCount() {
        return 1;
    }

    /**
     * Any index other than 0 throws. Raising getTabCount therefore also needs overrides of this
     * method and getTabTitle.
     */
    protected Fragment createFragment(int index) {
        switch (index) {

            case 0:
                return new ChatListFragment();

            default:
                throw new RuntimeException("Invalid index for main fragment! index = " + index);
        }
    }

    /**
     * Uses the same index range as createFragment, with the same exception for any other index.
     */
    protected CharSequence getTabTitle(int index) {
        switch (index) {

            case 0:
                return "聊天";

            default:
                throw new RuntimeException("Invalid index for main fragment! index = " + index);
        }
    }

    /**
     * Inner class that delegates to the fragment's hooks, so subclasses change pages without
     * replacing the adapter.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            return getTabCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position);
        }
    }
}
