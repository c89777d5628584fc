/*
 * Shows one user's profile, first from local storage and then through a remote profile request
 * started on every resume. onCreate resolves the user from the intent's id, finds the views,
 * attaches listeners, and chooses between chat, edit and add-friend depending on whether the
 * profile is the signed-in account's own. refreshView repaints everything from the user field and
 * keeps the action list in step with the contact state, so it can be run repeatedly. Contact,
 * blacklist and profile requests each live in their own field. The listener helper classes receive
 * this activity so they can act on it.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.OptionDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.entity.PeopleInClass;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.image.ImageLoader;
import com.ralvevan.android.hzbjz.request.BlacklistUpdateRequest;
import com.ralvevan.android.hzbjz.request.ContactRequest;
import com.ralvevan.android.hzbjz.request.FetchUserProfileRequest;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;
import com.ralvevan.android.hzbjz.ui.widget.ranking.RankingGraphView;
import com.ralvevan.android.hzbjz.util.AreaRepository;
import com.ralvevan.android.hzbjz.util.ObjectCopier;
import com.ralvevan.android.hzbjz.util.StatsManager;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends BaseActivity {
    /**
     * Id of the profile being shown, read from the intent; -1 when the extra is absent.
     */
    long userId;
    /**
     * Profile being displayed; it is replaced from UserDao on every resume and may be null, in
     * which case refreshView draws nothing.
     */
    User user;
    /**
     * Signed-in account, compared with userId to tell one's own profile from someone else's.
     */
    private User currentUser;
    private ImageView userIconView;
    private TextView userNameView;
    private TextView userTypeView;
    private ImageView genderView;
    private View teacherRankingPanel;
    private RelativeLayout scoreLayout;
    private TextView coinView;
    private TextView rankingScopeView;
    private TextView rankingView;
    private View rankingGraphContainer;
    private RankingGraphView rankingGraph;
    private RelativeLayout areaLayout;
    private TextView areaView;
    private TextView schoolNameView;
    private View mobilePanel;
    private TextView mobileView;
    private View mobileArrowView;
    private TextView descriptionView;
    private LinearLayout classLayout;
    private ImageLoader defaultIconOptions = new ImageLoader(R.drawable.ic_default_user_icon);

    Button addFriendButton;
    FetchUserProfileRequest profileTask;
    ContactRequest addFriendTask;
    BlacklistUpdateRequest blacklistTask;
    /**
     * Entries of the action list: the blacklist entry is always present, and deleteFriendItem is
     * present only while the user is a contact.
     */
    List<ListDialog.ListItem> dialogItems;

    private static final int ITEM_BLACKLIST = 1;
    private static final int ITEM_OPTION_2 = 2;//no use
    private static final int ITEM_OPTION_3 = 3;
    private static final int ITEM_REMOVE_FRIEND = 4;
    /**
     * Kept as a single instance so refreshView can test for it and remove it without creating
     * duplicates.
     */
    ListDialog.ListItem deleteFriendItem;


    /**
     * Each listener gets this activity; addFriendCallback serves both the add and the remove
     * contact requests.
     */
    private ResultListener addFriendCallback = new ProfileFollowCallback(this);
    private ValueListener<User> profileCallback = new ProfileUserCallback(this);
    private ResultListener<Void> blacklistCallback = new ProfileVoidCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    /**
     * Offers the action list only when another user's profile is open; on one's own profile
     * nothing happens.
     */
    @Override
    protected void onDataReady() {
        if (userId != AccountManager.getCurrentAccountId()) {
            showListDialog(dialogItems);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = getIntent().getLongExtra("hzbjz.activity.extra.user-id", -1);

        // When opened from a class member list, the user is built by copying the PeopleInClass
        // entry with the same id into a new User; otherwise it comes from UserDao.
        if (getIntent().getExtras().getBoolean("isFromPeopleInKlassActivity", false)) {
            PeopleInClass peopleInClass = OptionDao.getEntityById(PeopleInClass.class, userId);
            user = new User();
            ObjectCopier.copy(peopleInClass, user);
        } else {
            user = UserDao.getUserById(userId);
        }

        currentUser = AccountManager.getCurrentAccountUser();

        // The blacklist entry is added once here; the remove-friend entry is added or removed
        // below and again in refreshView.
        dialogItems = new ArrayList<>();

        dialogItems.add(new ListDialog.ListItem(ITEM_BLACKLIST, getString(R.string.send_to_blacklist)));
        deleteFriendItem = new ListDialog.ListItem(ITEM_REMOVE_FRIEND, "删除好友");

        userIconView = (ImageView) findViewById(R.id.user_icon);
        userNameView = (TextView) findViewById(R.id.user_name);
        userTypeView = (TextView) findViewById(R.id.user_type);
        genderView = (ImageView) findViewById(R.id.gender);

        teacherRankingPanel = findViewById(R.id.teacher_ranking_panel);

        scoreLayout = (RelativeLayout) findViewById(R.id.rl_score);
        coinView = (TextView) findViewById(R.id.coin);
        rankingScopeView = (TextView) findViewById(R.id.ranking_scope);
        rankingView = (TextView) findViewById(R.id.ranking);

        rankingGraphContainer = findViewById(R.id.ranking_graph_container);
        rankingGraph = (RankingGraphView) findViewById(R.id.ranking_graph);

        areaView = (TextView) findViewById(R.id.area);
        schoolNameView = (TextView) findViewById(R.id.school_name);

        mobileView = (TextView) findViewById(R.id.mobile);
        mobileArrowView = findViewById(R.id.mobile_arrow);
        mobilePanel = findViewById(R.id.mobile_panel);

        descriptionView = (TextView) findViewById(R.id.description);

        areaLayout = (RelativeLayout) findViewById(R.id.rl_area);
        classLayout = (LinearLayout) findViewById(R.id.ll_class);

        addFriendButton = (Button) findViewById(R.id.bt_add_friend);
        // For this one fixed id the add-friend button and the title bar's right image are hidden;
        // refreshView repeats the same check.
        if (userId == 888888881000L) {
            addFriendButton.setVisibility(View.GONE);
            titleBar.setRightImageDrawable(null);
        }
        // A null user counts as a non-contact, so the add button stays visible until data arrives.
        if (user != null && user.isContact) {
            addFriendButton.setVisibility(View.GONE);
            dialogItems.add(deleteFriendItem);
        } else {
            addFriendButton.setVisibility(View.VISIBLE);
            dialogItems.remove(deleteFriendItem);
        }

        View editView = findViewById(R.id.edit);
        editView.setOnClickListener(new ProfileEditClickListener(this));

        final View chatView = findViewById(R.id.send_message);
        chatView.setOnClickListener(new ProfileChatClickListener(this));

        // Another user's profile offers chat. One's own profile offers edit instead, hides
        // add-friend and the title bar's right image, and counts a view in StatsManager.
        if (currentUser._id != userId) {
            chatView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
        } else {
            chatView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            addFriendButton.setVisibility(View.GONE);
            titleBar.setRightImageResource(0);
            StatsManager.getInstance().incProfileRanking();
        }

        // answered questions entry: set up for teachers, but kept hidden
        if (user != null && user.isTeacher()) {
            final View answeredView = findViewById(R.id.show_questions);
            answeredView.setOnClickListener(new ProfileAnsweredQuestionClickListener(this));

            // On one's own teacher profile the entry text is replaced with a first-person label.
            if (userId == AccountManager.getCurrentAccountId()) {
                TextView teacherAnswerText = (TextView) findViewById(R.id.show_questions_text);
                teacherAnswerText.setText("我回答的问题");
            }

            answeredView.setVisibility(View.GONE);
        }

        // Attached after the visibility decisions, so the listener is set even when the button is
        // hidden.
        addFriendButton.setOnClickListener(new ProfileOwnerClickListener(this));
    }

    /**
     * A new contact request starts only when none has been made yet or the last one was cancelled.
     */
    private boolean isFriendTaskRunning() {
        return addFriendTask != null && !addFriendTask.isCancelled();
    }

    /**
     * Add and remove share addFriendTask, so while either one is pending a call to the other does
     * nothing.
     */
    final void addFriend() {
        if (!isFriendTaskRunning()) {
            addFriendTask = ContactRequest.createAddRequest(userId, addFriendCallback);
            addFriendTask.execute();
            showLoadingDialog(R.string.common_process_hint, addFriendTask, false);
        }
    }

    /**
     * Same guard and callback as addFriend, but asks for the contact to be removed.
     */
    private void sendRemoveFriendRequest() {
        if (!isFriendTaskRunning()) {
            addFriendTask = ContactRequest.createRemoveRequest(userId, addFriendCallback);
            addFriendTask.execute();
            showLoadingDialog(R.string.common_process_hint, addFriendTask, false);
        }
    }

    /**
     * The value is matched against the ids given to each ListItem (1 for blacklist, 4 for removing
     * a friend); any other value is ignored.
     */
    @Override
    public void onListItemClicked(int index) {
        if (index == ITEM_BLACKLIST) {
            addToBlacklist();
        }
        if (index == ITEM_REMOVE_FRIEND) {
            sendRemoveFriendRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from UserDao even when onCreate built the user from a class member, then
        // repaints and starts a remote fetch whose result goes to profileCallback.
        user = UserDao.getUserById(userId);
        refreshView();

        loadProfile();
    }

    final void dialPhone() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; user
        // must be non-null here.
        Uri dialPhone = Uri.parse(String.format("tel:%s", user.mobile));
        startActivity(new Intent(Intent.ACTION_DIAL, dialPhone));
    }

    final void sendSms() {
        // The smsto: URI opens a messaging app addressed to the user's mobile number.
        Uri smsToUri = Uri.parse("smsto:" + user.mobile);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        startActivity(intent);
    }

    final void refreshView() {
        if (user != null) {
            if (user.icon != null) {
                user.icon.displayThumbnail(defaultIconOptions, userIconView);
            }

            // Mirrors onCreate's contact logic, with a contains check because this runs on every
            // resume.
            if (user.isContact) {
                addFriendButton.setVisibility(View.GONE);
                if (!dialogItems.contains(deleteFriendItem)) {
                    dialogItems.add(deleteFriendItem);
                }
            } else {
                addFriendButton.setVisibility(View.VISIBLE);
                dialogItems.remove(deleteFriendItem);
            }
            // One's own profile and the fixed id both hide add-friend, overriding the contact
            // branch above.
            if (userId == 888888881000L || userId == AccountManager.getCurrentAccountId()) {
                addFriendButton.setVisibility(View.GONE);
                titleBar.setRightImageDrawable(null);
            }

            userNameView.setText(user.getName());

            // Gender 1 shows the male icon and 2 the female icon; any other value hides the icon.
            switch (user.gender) {
                case 1:
                    genderView.setImageResource(R.drawable.ic_male);
                    break;
                case 2:
                    genderView.setImageResource(R.drawable.ic_female);
                    break;
                default:
                    genderView.setVisibility(View.GONE);
                    break;
            }

            // A non-empty class string selects the teacher branch. An empty or null string selects
            // the parent branch, which hides the ranking, score, area and class sections.
            String klassString = user.getKlassString();

            if (!TextUtils.isEmpty(klassString)) {
                // Parsed only to decide whether area and school are shown; for example "[]" yields
                // an empty list and hides both.
                List<Klass> klass = JSON.parseArray(klassString, Klass.class);

                userTypeView.setText("老师");
                teacherRankingPanel.setVisibility(View.VISIBLE);

                coinView.setText(String.valueOf(user.coin));

                // make rankings
                if (user.teacherRanking != null) {
                    rankingScopeView.setText(String.format("%s排名：", user.teacherRanking.scope));

                    // Only a non-negative result is written; otherwise the ranking text keeps its
                    // earlier value.
                    int ranking = user.teacherRanking.getUserRanking(userId);
                    if (ranking >= 0) {
                        rankingView.setText(String.valueOf(ranking));
                    }
                }

                // The ranking graph is bound only on one's own profile; for other users its
                // container is hidden.
                if (currentUser._id != userId) {
                    rankingGraphContainer.setVisibility(View.GONE);
                } else {
                    // graph
                    rankingGraph.bindRanking(defaultIconOptions, user);
                }

                if (klass == null || klass.size() == 0) {
                    areaView.setVisibility(View.GONE);
                    schoolNameView.setVisibility(View.GONE);
                } else {
                    areaView.setText(AreaRepository.getInstance().decodeArea(user.area));
                    schoolNameView.setText(user.schoolName);
                }

            } else {
                userTypeView.setText("家长");
                teacherRankingPanel.setVisibility(View.GONE);
                scoreLayout.setVisibility(View.GONE);
                areaLayout.setVisibility(View.GONE);
                classLayout.setVisibility(View.GONE);
            }

            // The number is shown when the viewed user has classes and isInClasses(currentUser)
            // holds, or when viewing oneself. For example, a viewer who passes that class check
            // sees the number with a tappable arrow, while a viewer looking at a user with no
            // classes sees the private placeholder.
            if ((!TextUtils.isEmpty(klassString) && user.isInClasses(currentUser)) || (currentUser._id == userId)) {
                mobileView.setText(user.mobile);
                // setup mobile arrow
                if (currentUser._id != userId) {
                    mobileArrowView.setVisibility(View.VISIBLE);
                    mobilePanel.setOnClickListener(new ProfileContactClickListener(this));
                } else {
                    mobileArrowView.setVisibility(View.GONE);
                }
            } else {
                mobileView.setText("保密");
                mobileArrowView.setVisibility(View.GONE);
            }

            // A null signature leaves the description text unchanged.
            if (user.signature != null) {
                descriptionView.setText(user.signature);
            }

        }
    }

    private boolean isProfileTaskRunning() {
        return profileTask != null && !profileTask.isCancelled();
    }

    /**
     * Runs on every resume but is skipped while an uncancelled request exists; the result goes to
     * profileCallback.
     */
    private void loadProfile() {
        if (!isProfileTaskRunning()) {
            profileTask = new FetchUserProfileRequest(userId, profileCallback);
            profileTask.execute();
        }
    }

    private boolean isBlacklistTaskRunning() {
        return blacklistTask != null && !blacklistTask.isCancelled();
    }

    /**
     * Blocked while an uncancelled blacklist request exists; shows a loading dialog tied to the
     * new request.
     */
    private void addToBlacklist() {
        if (!isBlacklistTaskRunning()) {
            blacklistTask = BlacklistUpdateRequest.createAddRequest(userId, blacklistCallback);
            blacklistTask.execute();
            showLoadingDialog(R.string.common_process_hint, blacklistTask, false);
        }
    }
}
