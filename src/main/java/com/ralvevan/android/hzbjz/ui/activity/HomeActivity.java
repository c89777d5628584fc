package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Kid;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;
import com.ralvevan.android.hzbjz.ui.fragment.ChatMainFragment;
import com.ralvevan.android.hzbjz.ui.fragment.MainFragment2;
import com.ralvevan.android.hzbjz.ui.fragment.MeFragment;
import com.ralvevan.android.hzbjz.ui.fragment.PraiseTeacherFragment;
import com.ralvevan.android.hzbjz.ui.widget.TabIndicatorView;
import com.ralvevan.android.hzbjz.util.PushHelper;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts five bottom tabs. Slot 2 is a fixed-width composer placeholder with no fragment, and the
 * real composer button is a separate view.
 */
public class HomeActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    public static final int TAB_MAIN_INDEX = 0;
    public static final int TAB_CHAT_INDEX = 1;
    /**
     * Index 2 belongs to the composer slot. It has no index constant, and its tabIndicators entry
     * stays null.
     */
    public static final int TAB_CONTACT_INDEX = 3;
    public static final int TAB_ME_INDEX = 4;
    private static final int TAB_COUNT = 5;
    private static final String TAG_MAIN = "tab.main";
    private static final String TAG_CHAT = "tab.chat";
    private static final String TAG_COMPOSER = "tab.composer";
    private static final String TAG_CONTACT = "tab.contact";
    private static final String TAG_ME = "tab.me";
    /**
     * Set in onCreate and not cleared in onDestroy.
     */
    public static HomeActivity instance;
    private User user;
    private FragmentTabHost tabHost;
    private TabIndicatorView[] tabIndicators = new TabIndicatorView[TAB_COUNT];
    private int targetTab = TAB_MAIN_INDEX;
    private String targetTabTag = null;
    private String currentTag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Extras are used only when the push flag is set. Target tab and tag are replaced only
     * for push launches; otherwise they keep their earlier values, which matters on onNewIntent.
     * The push message is forwarded even when it is absent, as null.
     */
    private void handleIntent(Intent intent) {
        Bundle ex = intent.getExtras();
        if (null != ex) {
            boolean isFromManageKlass = false;
            if (ex.getBoolean("hzbjz.activity.extra.is-push", false)) {
                isFromManageKlass = true;
            }
            if (isFromManageKlass) {
                boolean fromPush = ex.getBoolean("hzbjz.activity.extra.is-push", false);
                if (fromPush) {
                    // The default 0 is TAB_MAIN_INDEX.
                    this.targetTab = ex.getInt("hzbjz.activity.home.extra.target-tab", 0);
                    this.targetTabTag = ex.getString("hzbjz.activity.main-frag.extra.target-tab");
                }
                PushHelper.PushMessage message = (PushHelper.PushMessage) ex
                        .getSerializable("hzbjz.activity.extra.push");
                postPushToHandler(message);
            }
        }
    }

    /**
     * Maps targetTab to a tab tag. Index 2 and unknown values give null, so the composer slot is
     * never selected this way.
     */
    private String getTargetTabTag() {
        String target = null;

        switch (targetTab) {
            case TAB_MAIN_INDEX:
                target = TAG_MAIN;
                break;
            case TAB_CHAT_INDEX:
                target = TAG_CHAT;
                break;
            case TAB_CONTACT_INDEX:
                target = TAG_CONTACT;
                break;
            case TAB_ME_INDEX:
                target = TAG_ME;
                break;
            default:
                target = null;
                break;
        }

        return target;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        String res = getTargetTabTag();
        if (res != null) {
            this.currentTag = res;
            this.tabHost.setCurrentTabByTag(this.currentTag);
        }

        // The cast requires the class returned by MainFragment2.getMainFragmentClass to be
        // MainFragment2 or a subclass.
        if (this.currentTag.equals(TAG_MAIN)) {
            MainFragment2 hFrag = (MainFragment2) getSupportFragmentManager().findFragmentByTag(TAG_MAIN);
            hFrag.setCurrentTab(this.targetTabTag);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        long currentAccountId = AccountManager.getCurrentAccountId();
        // -1 means there is no current account. Returning here leaves tabHost and currentTag
        // unset.
        if (currentAccountId == -1L) {
            finish();
            return;
        }

        this.user = UserDao.getUserById(currentAccountId);

        UserDao.insertOrUpdate(this.user);

        // Must run before the tabs are built, so that targetTabTag can be handed to the main
        // fragment as arguments.
        handleIntent(getIntent());

        Bundle mainFragArgs = null;
        if (!TextUtils.isEmpty(this.targetTabTag)) {
            mainFragArgs = new Bundle();
            mainFragArgs.putString("hzbjz.activity.main-frag.extra.target-tab", this.targetTabTag);
        }

        this.tabHost = (FragmentTabHost) findViewById(R.id.home_bottom_tab);

        // FragmentTabHost needs setup before any addTab.
        this.tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        this.tabHost.getTabWidget().setDividerDrawable(null);

        TabIndicatorView tabIndicatorMain = createTabIndicator(R.string.home_tab_main,
                resolveAttribute(R.attr.hzbIconHomeTabMain));
        this.tabHost.addTab(tabHost.newTabSpec(TAG_MAIN).setIndicator(tabIndicatorMain),
                MainFragment2.getMainFragmentClass(user.type), mainFragArgs);

        TabIndicatorView tabIndicatorChat = createTabIndicator(R.string.home_tab_chat,
                resolveAttribute(R.attr.hzbIconHomeTabChat));
        this.tabHost.addTab(tabHost.newTabSpec(TAG_CHAT).setIndicator(tabIndicatorChat), ChatMainFragment.class, null);

        // Added with no fragment class, it only reserves the middle slot of the tab bar.
        View viewComposer = new View(this);
        viewComposer.setLayoutParams(new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.home_tab_composer_size), LinearLayout.LayoutParams.MATCH_PARENT));
        this.tabHost
                .addTab(tabHost.newTabSpec(TAG_COMPOSER).setIndicator(viewComposer), null, null);
        viewComposer.setClickable(false);

        TabIndicatorView tabIndicatorContact = createTabIndicator(R.string.home_tab_praise,
                resolveAttribute(R.attr.hzbIconHomeTabContact));
        this.tabHost.addTab(this.tabHost.newTabSpec(TAG_CONTACT).setIndicator(tabIndicatorContact),
                PraiseTeacherFragment.class, null);

        TabIndicatorView tabIndicatorMe = createTabIndicator(R.string.home_tab_me,
                resolveAttribute(R.attr.hzbIconHomeTabMe));
        this.tabHost.addTab(this.tabHost.newTabSpec(TAG_ME).setIndicator(tabIndicatorMe),
                MeFragment.class, null);

        CircularImageView composer = (CircularImageView) findViewById(R.id.home_composer);
        composer.setOnClickListener(new HomeRefreshClickListener(this));

        this.tabIndicators[TAB_MAIN_INDEX] = tabIndicatorMain;
        this.tabIndicators[TAB_CHAT_INDEX] = tabIndicatorChat;
        this.tabIndicators[TAB_CONTACT_INDEX] = tabIndicatorContact;
        this.tabIndicators[TAB_ME_INDEX] = tabIndicatorMe;
        // Registered after all tabs are added, so the tab selections made by addTab do not reach
        // onTabChanged.
        this.tabHost.setOnTabChangedListener(this);

        // Falls back to the main tab when targetTab has no mapping.
        this.currentTag = getTargetTabTag();
        if (this.currentTag == null) {
            this.currentTag = TAG_MAIN;
        }
        this.tabHost.setCurrentTabByTag(this.currentTag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnreadManager.getInstance().doUpdate();
        Hzb.mainHandler.postDelayed(new HomeRefreshRunnable(this), 200);
    }

    private TabIndicatorView createTabIndicator(@StringRes int labelResId, @DrawableRes int iconResId) {
        TabIndicatorView indicator = new TabIndicatorView(this,
                null, R.attr.hzbHomeBottomTabIndicatorStyle);
        indicator.setLabel(labelResId);
        indicator.setIconResource(iconResId);
        return indicator;
    }

    /**
     * With no kids, shows a guide dialog. With several, shows a picker. With exactly one, opens
     * NewMessageActivity directly with type 4 and that kid's class.
     */
    final void openComposer() {
        StatsManager.getInstance().incMessagePublishButton();

        List<Kid> klasses = new ArrayList<>();
        for (Kid k : this.user.kids) {
            klasses.add(k);
        }
        if (0 == klasses.size()) {
            final Dialog dialog = new Dialog(this,R.style.ModifyProDialog);
            LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
            LinearLayout guidePanel = (LinearLayout) inflater.inflate(R.layout.guide_for_no_class, null);
            Button btnOK = (Button) guidePanel.findViewById(R.id.bt_ok);
            btnOK.setOnClickListener(new HomeDismissClickListener(this, dialog));
            dialog.setContentView(guidePanel);
            dialog.show();

        } else if (klasses.size() > 1) {
            showKidPicker(4, klasses);
        } else {
            Intent intent = new Intent(this, NewMessageActivity.class);
            intent.putExtra("hzbjz.activity.extra.type", 4);
            intent.putExtra("hzbjz.activity.extra.title", klasses.get(0).className);
            // classId is narrowed to int here and in showKidPicker.
            intent.putExtra("classId", (int) klasses.get(0).classId);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatsManager.getInstance().flushData();
    }

    @Override
    public void onTabChanged(String tabId) {
        // Skipped while currentTag is null. Otherwise it moves the user-visible hint from the
        // previous tab's fragment to the new one.
        if (this.currentTag != null) {
            Fragment last = getSupportFragmentManager().findFragmentByTag(this.currentTag);
            if (last != null) {
                last.setUserVisibleHint(false);
            }
            Fragment current = getSupportFragmentManager().findFragmentByTag(tabId);
            if (current != null) {
                current.setUserVisibleHint(true);
            }
            this.currentTag = tabId;
        }
    }

    /**
     * Entries with an empty class name are dropped. If all are dropped, the dialog gets an empty
     * list.
     */
    private void showKidPicker(final int type, final List<Kid> klasses) {
        List<ListDialog.ListItem> list = new ArrayList<>();
        for (int i = 0; i < klasses.size(); ++i) {
            list.add(new ListDialog.ListItem((int) klasses.get(i).classId, klasses.get(i).className));
        }

        // Walk backwards so removing an entry does not skip the next one
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(list.get(i).label)) {
                list.remove(i);
            }
        }

        showListDialog(list, new HomeListItemClickListener(this, list, type));
    }

    @Override
    public boolean onUnreadUpdated() {
        UnreadManager manager = UnreadManager.getInstance();
        // These indices match the TAB_* constants. Index 2 is null and must not be touched.
        tabIndicators[0].setUnread(manager.showHomeTabUnread() ? 1 : 0);
        tabIndicators[1].setUnread(manager.showChatUnread() ? 1 : 0);
        tabIndicators[3].setUnread(0);
        tabIndicators[4].setUnread(manager.getCash() > 0 ? 1 : 0);
        if (manager.getSms() > 0) {
            User currentUser = AccountManager.getCurrentAccountUser();
            // For example, 10 stored SMS times with 3 reported leaves 7, which is then persisted.
            currentUser.setSmsTimes(currentUser.getSmsTimes() - manager.getSms());
            UserDao.insertOrUpdate(currentUser);
        }
        return true;
    }

}
