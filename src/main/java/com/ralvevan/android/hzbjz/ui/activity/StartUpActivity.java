/*
 * Shows the launch splash, then decides where the app goes next. onCreate starts an update check,
 * wires the sign-in and sign-up buttons, and reads the current account id and its locally stored
 * user. The first onResume either posts splashRunnable after the splash delay or fetches the
 * missing user first, which leads to onUserFetched. Later resumes call enterApp, which opens
 * guidance, opens home, or reveals the sign-in and sign-up buttons. The splashShown flag is saved
 * in the instance state, so a recreated activity does not replay the splash.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.UserFetchRequest;
import com.ralvevan.android.hzbjz.util.AppPreferences;
import com.ralvevan.android.hzbjz.util.AppUtils;
import com.ralvevan.android.hzbjz.service.init.UpdateManager;

import java.util.ArrayList;
import java.util.List;

public class StartUpActivity extends BaseActivity {

    /**
     * Bundle key under which splashShown survives recreation, so a restored activity skips the
     * splash and goes straight to enterApp.
     */
    private static final String splashShownKey = "start-up-activity.is-splash-shown";

    /**
     * Milliseconds the splash stays up before splashRunnable runs; onUserFetched also compares
     * elapsed time against it.
     */
    private static final long splashDelay = 1000;

    private static final String fromManageKlassKey = "isFromManageKlass";

    /**
     * Becomes true on the first onResume; every later onResume calls enterApp instead of
     * scheduling the splash again.
     */
    private boolean splashShown = false;

    private long splashStartTime = 0;

    private Runnable splashRunnable = new StartUpRefreshTask(this);

    private LinearLayout buttonContainer;

    private RelativeLayout logoContainer;

    RelativeLayout sloganContainer;

    private boolean hasAccount = false;

    private long accountId;

    private User user;

    /**
     * Set once GuidanceActivity returns with request code 112, which makes enterApp skip the
     * guidance check on the next resume.
     */
    boolean guidanceDone = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_up;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UpdateManager.checkUpdate(false);

        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String name = uri.getQueryParameter("name");
                String age = uri.getQueryParameter("age");
            }
        }

        TextView signIn = (TextView) findViewById(R.id.start_sign_in);
        signIn.setOnClickListener(new StartUpSignInClick(this));

        logoContainer = (RelativeLayout) findViewById(R.id.startup_logo_container);

        sloganContainer = (RelativeLayout) findViewById(R.id.startup_slogan_container);
        buttonContainer = (LinearLayout) findViewById(R.id.button_container);

        TextView signUp = (TextView) findViewById(R.id.start_sign_up);
        signUp.setOnClickListener(new StartUpSignUpClick(this));

        // On recreation the saved flag is read here and again in onRestoreInstanceState.
        if (savedInstanceState != null) {
            splashShown = savedInstanceState.getBoolean(splashShownKey, false);
        }

        // -1 means no signed-in account; otherwise the user may still be missing from the local
        // store, and onResume then fetches it.
        accountId = AccountManager.getCurrentAccountId();
        if (accountId != -1) {
            hasAccount = true;
            user = UserDao.getUserById(accountId);
        } else {
            hasAccount = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!splashShown) {
            // With no account there is nothing to fetch, and with a cached user nothing is needed,
            // so only the timed splash runs; a known account without a local user goes through
            // fetchUser first.
            if (!hasAccount || user != null) {
                Hzb.mainHandler.postDelayed(splashRunnable, splashDelay);
            } else {
                fetchUser();
            }
            splashShown = true;
        } else {
            enterApp(guidanceDone);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending splashRunnable so it cannot fire after the activity is destroyed.
        Hzb.mainHandler.removeCallbacks(splashRunnable);
    }

    private void fetchUser() {
        try {
            List<Long> ids = new ArrayList<>(1);
            ids.add(accountId);
            UserFetchRequest request = UserFetchRequest.newInstance(ids, new StartUpLoadCallback(this));
            // Records the start time so onUserFetched can tell whether the full splash time
            // has already passed.
            splashStartTime = System.currentTimeMillis();
            request.execute();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
            user = UserDao.getUserById(accountId);
            Hzb.mainHandler.postDelayed(splashRunnable, splashDelay);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(splashShownKey, splashShown);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        splashShown = savedInstanceState.getBoolean(splashShownKey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 112 is the code enterApp uses for GuidanceActivity; marking it done lets the following
        // onResume, where splashShown is already true, call enterApp(true) and move past guidance.
        if (requestCode == 112) {
            guidanceDone = true;
        } else if (requestCode == 110 && resultCode == RESULT_OK){
            // SignInCallback has already started Home or StartToUse.
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    void enterApp(boolean guidanceDone) {
        // Three outcomes are possible. Guidance opens when it is not done and the saved version
        // code differs from the installed one, for example saved 5 and installed 6. Home opens
        // when a signed-in user is known. Otherwise the sign-in and sign-up buttons are revealed.
        if (!guidanceDone && AppPreferences.getSavedVersionCode() != AppUtils.getVersionCode()) {
            Intent intent = new Intent(this, GuidanceActivity.class);
            startActivityForResult(intent, 112);
            overridePendingTransition(R.anim.splash_fading_in, R.anim.splash_fading_out);
        } else if (hasAccount && user != null) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra(fromManageKlassKey, false);
            startActivity(intent);
            overridePendingTransition(R.anim.splash_fading_in, R.anim.splash_fading_out);
            // Finishing here means back from HomeActivity does not return to this screen.
            finish();
        } else {
            // The slogan fades out while the logo and button containers fade in with the same
            // animation and are made visible.
            Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.splash_fading_out);

            fadeOut.setAnimationListener(new StartUpAnimationListener(this));
            sloganContainer.startAnimation(fadeOut);

            Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.splash_fading_in);

            logoContainer.startAnimation(fadeIn);
            buttonContainer.startAnimation(fadeIn);

            logoContainer.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);

            checkUpdate();
        }
    }

    final void onUserFetched() {
        user = UserDao.getUserById(accountId);
        // If the request took at least the splash delay, the app is entered at once; otherwise the
        // full delay is posted again, so a 300 ms fetch leads to about 1300 ms in total.
        if (System.currentTimeMillis() - splashStartTime >= splashDelay) {
            enterApp(guidanceDone);
        } else {
            Hzb.mainHandler.postDelayed(splashRunnable, splashDelay);
        }
    }
}
