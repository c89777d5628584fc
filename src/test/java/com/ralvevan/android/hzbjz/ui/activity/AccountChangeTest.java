/*
 * Tests the account screens against the backend's real checks and SMS codes. One test covers a
 * forgotten password, reached from sign-in, whose new password then signs in. Another changes the
 * mobile from settings. A third starts from a token invalidated on the server and follows the
 * unauthorized dialog back to sign-in. Each form's checks are walked by pressing save with its
 * fields filled in one at a time. requestCode always takes the code the server actually sent, not
 * a guessed one.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.UserDao;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AccountChangeTest extends SignFlowTestCase {

    @Test
    public void forgottenPasswordFromSignInIsCheckedChangedAndTheNewOneSignsIn() throws Exception {
        String mobile = newMobile();
        backend.createUser(mobile, "secret1", "忘密家长", 1);
        SignInActivity signIn = launch(SignInActivity.class, new Intent()).get();
        signIn.findViewById(R.id.sign_in_forget).performClick();
        ChangePasswordActivity change = launch(ChangePasswordActivity.class,
                awaitStarted(signIn, ChangePasswordActivity.class)).get();
        // Each press is expected to flag the next field in the screen's order: mobile, then code,
        // then password.
        assertSaveError(change, R.id.mobile, R.string.common_mobile_empty_error);
        // Seven digits, too short to pass as a mobile number.
        type(change, R.id.mobile, "1380000");
        assertSaveError(change, R.id.mobile, R.string.common_mobile_invalid_error);
        type(change, R.id.mobile, mobile);
        assertSaveError(change, R.id.vcode, R.string.common_vcode_empty_error);
        type(change, R.id.vcode, "123456");
        assertSaveError(change, R.id.password, R.string.password_empty_error);
        type(change, R.id.password, "abc");
        // A three-character password fails the length check rather than the empty check.
        assertSaveError(change, R.id.password, R.string.password_length_error);

        type(change, R.id.password, "newpass1");
        // The new password is already valid, so only the code stands between this save and
        // success.
        String code = requestCode(change, mobile);
        // Picks a wrong code that never equals the real one. If the server sent 123456, then
        // 654321 is typed.
        type(change, R.id.vcode, code.equals("123456") ? "654321" : "123456");
        change.findViewById(R.id.save).performClick();
        awaitDialog(str(R.string.error_bad_sms_vcode));
        clickDialogOk();
        type(change, R.id.vcode, code);
        change.findViewById(R.id.save).performClick();
        // The screen finishes only after the server has accepted the right code.
        waitUntil(change::isFinishing);

        SignInActivity again = launch(SignInActivity.class, new Intent()).get();
        type(again, R.id.sign_in_name, mobile);
        type(again, R.id.sign_in_password, "newpass1");
        again.findViewById(R.id.sign_in_button).performClick();
        // Reaching StartToUseActivity shows that the new password was stored.
        awaitStarted(again, StartToUseActivity.class);
    }

    @Test
    public void changeMobileFromSettingsIsCheckedAndSavesTheNewMobile() throws Exception {
        long id = signIn("换号家长", 1);
        String old = AccountManager.getCurrentAccountString();
        ActivityController<SettingActivity> settings = launch(SettingActivity.class, new Intent());
        TextView shown = (TextView) settings.get().findViewById(R.id.my_mobile);
        assertEquals(old, shown.getText().toString());
        settings.get().findViewById(R.id.change_mobile).performClick();
        awaitDialog(str(R.string.setting_change_mobile_help));
        clickDialogOk();
        ChangeMobileActivity change = launch(ChangeMobileActivity.class,
                awaitStarted(settings.get(), ChangeMobileActivity.class)).get();
        assertSaveError(change, R.id.mobile, R.string.common_mobile_empty_error);
        // Eleven digits, yet still expected to be rejected as invalid.
        type(change, R.id.mobile, "23800000000");
        assertSaveError(change, R.id.mobile, R.string.common_mobile_invalid_error);
        String mobile = newMobile();
        type(change, R.id.mobile, mobile);
        assertSaveError(change, R.id.vcode, R.string.common_vcode_empty_error);

        type(change, R.id.vcode, requestCode(change, mobile));
        change.findViewById(R.id.save).performClick();
        waitUntil(change::isFinishing);
        // The new mobile is checked both in the backend store and in the app's local user table.
        assertEquals(mobile, backend.store().users.get(id).getString("mobile"));
        assertEquals(mobile, UserDao.getUserById(id).mobile);
        // Pausing and resuming makes settings show the mobile again, read fresh; the same TextView
        // is checked.
        settings.pause().resume();
        assertEquals(mobile, shown.getText().toString());
    }

    @Test
    public void unauthorizedReplyLeadsThroughTheDialogToSignInWithTheNameFilledIn() throws Exception {
        long id = signIn("失效家长", 1);
        String mobile = AccountManager.getCurrentAccountString();
        // The backend serves requests on other threads, so its store is changed under its lock.
        // After the token changes, the app's saved credential no longer matches, and the next call
        // is answered as unauthorized.
        synchronized (backend.store()) {
            backend.store().users.get(id).put("token", "signed-in-elsewhere");
        }
        ChangeMobileActivity change = launch(ChangeMobileActivity.class, new Intent()).get();
        String newMobile = newMobile();
        type(change, R.id.mobile, newMobile);
        type(change, R.id.vcode, requestCode(change, newMobile));
        change.findViewById(R.id.save).performClick();
        awaitDialog(str(R.string.unauthorized_dialog_message));
        clickDialogOk();
        // -1 means no account is signed in any more.
        assertEquals(-1, AccountManager.getCurrentAccountId());
        assertTrue(change.isFinishing());
        Intent signIn = nextStarted(change); // a new task: StartUp, SignIn on top (recorded first)
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(StartUpActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        Activity screen = launch(SignInActivity.class, signIn).get();
        // The sign-in screen is filled in with the mobile of the account that was signed out.
        assertEquals(mobile, ((EditText) screen.findViewById(R.id.sign_in_name)).getText().toString());
    }

    /**
     * errorOf reads the error the screen shows on that field after the press.
     */
    private static void assertSaveError(Activity change, int field, int message) {
        change.findViewById(R.id.save).performClick();
        assertEquals(str(message), errorOf(change, field));
    }

    /** Asks for a code through the screen's SendVcodeView and returns the one the server sent. */
    private String requestCode(Activity screen, String mobile) throws Exception {
        // The earlier code is kept so that the wait below cannot accept a code left from a
        // previous request for the same mobile.
        String before = backend.vcode(mobile);
        screen.findViewById(R.id.get_vcode_view).performClick();
        // The code comes once the request is answered; an answer after the save was sent closes
        // the screen's one progress dialog, the save's, and so cancels the save.
        waitUntil(() -> backend.vcode(mobile) != null && !backend.vcode(mobile).equals(before)
                && !((BaseActivity) screen).isProgressDialogShowing());
        return backend.vcode(mobile);
    }
}
