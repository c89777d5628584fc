/*
 * Drives the sign-up, sign-in and start-to-use screens under Robolectric against the test backend,
 * checking field errors, when the submit button is enabled, the server's error dialogs and which
 * activity each flow opens next. Each test launches a screen with the SignFlowTestCase helpers,
 * types into its fields and clicks, then waits with waitUntil, awaitDialog or awaitStarted while
 * the main looper's clock runs until the asynchronous reply shows. Users are made on the backend
 * with mobiles from newMobile, and the stored account is read back through AccountManager and
 * UserDao.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.ui.widget.SendVcodeView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SignTest extends SignFlowTestCase {

    @Test
    public void vcodeViewChecksTheMobileThenRequestsACodeAndCountsDown() throws Exception {
        ActivityController<SignUpActivity> screen = launch(SignUpActivity.class, new Intent());
        SignUpActivity signUp = screen.get();
        SendVcodeView vcode = (SendVcodeView) signUp.findViewById(R.id.sign_up_get_vcode);
        TextView button = (TextView) signUp.findViewById(R.id.get_vcode);
        // With the mobile field still empty, a click only sets the empty-mobile error on that
        // field.
        vcode.performClick();
        assertEquals(str(R.string.common_mobile_empty_error), errorOf(signUp, R.id.sign_up_mobile));
        // A ten-digit number starting with 2 is rejected with the invalid-mobile error rather than
        // the empty one.
        type(signUp, R.id.sign_up_mobile, "2345678901");
        vcode.performClick();
        assertEquals(str(R.string.common_mobile_invalid_error), errorOf(signUp, R.id.sign_up_mobile));

        String mobile = newMobile();
        type(signUp, R.id.sign_up_mobile, mobile);
        vcode.performClick();
        // The countdown text formatted with 59 shows that a code was requested and the countdown
        // began.
        waitUntil(() -> button.getText().toString().equals(String.format(str(R.string.common_vcode_state_count_down_format), 59)));
        String code = backend.vcode(mobile);
        // The code the backend holds for this mobile must be exactly six digits.
        assertTrue(code.matches("\\d{6}"));
        // A click while the countdown runs, followed by 300 ms, must leave the backend's code
        // unchanged, which shows no second request went out.
        vcode.performClick();
        runFor(300);
        assertEquals("no second code while counting", code, backend.vcode(mobile));
        screen.pause().stop().destroy(); // stops the countdown
    }

    @Test
    public void signUpChecksEachFieldOnTheField() throws Exception {
        SignUpActivity signUp = launch(SignUpActivity.class, new Intent()).get();
        TextView button = (TextView) signUp.findViewById(R.id.sign_up_button);
        // The name is only blanks, so it counts as filled for enabling the button but fails the
        // required check on submit.
        type(signUp, R.id.sign_up_name, "  ");
        type(signUp, R.id.sign_up_mobile, "1234");
        type(signUp, R.id.sign_up_password, "abc");
        // With three of the four fields filled the button stays disabled; filling the code field
        // enables it.
        assertFalse(button.isEnabled());
        type(signUp, R.id.sign_up_vcode, "12345");
        assertTrue(button.isEnabled());
        // This click runs only the local checks, which set one error per field: required name,
        // invalid mobile, short password and invalid code.
        button.performClick();
        assertEquals(str(R.string.sign_up_error_field_required), errorOf(signUp, R.id.sign_up_name));
        assertEquals(str(R.string.sign_up_error_invalid_mobile), errorOf(signUp, R.id.sign_up_mobile));
        assertEquals(str(R.string.sign_up_error_invalid_password_length), errorOf(signUp, R.id.sign_up_password));
        assertEquals(str(R.string.sign_up_error_invalid_vcode), errorOf(signUp, R.id.sign_up_vcode));

        type(signUp, R.id.sign_up_name, "新家长");
        type(signUp, R.id.sign_up_mobile, newMobile());
        // The password here is long enough but holds a space, so it gets the invalid-password
        // error, not the length error, while the other three fields now pass and their errors are
        // cleared.
        type(signUp, R.id.sign_up_password, "abc def");
        type(signUp, R.id.sign_up_vcode, "123456");
        button.performClick();
        assertNull(errorOf(signUp, R.id.sign_up_name));
        assertNull(errorOf(signUp, R.id.sign_up_mobile));
        assertEquals(str(R.string.sign_up_error_invalid_password), errorOf(signUp, R.id.sign_up_password));
        assertNull(errorOf(signUp, R.id.sign_up_vcode));
        assertNull("nothing sent", ShadowDialog.getLatestDialog());
    }

    @Test
    public void signUpShowsTheServerErrorsThenStoresTheAccountAndGoesToStartToUse() throws Exception {
        String taken = newMobile();
        // The mobile is already registered on the backend, so the first submit ends in the
        // phone-exists dialog.
        backend.createUser(taken, "secret1", "老用户", 1);
        SignUpActivity signUp = launch(SignUpActivity.class, new Intent()).get();
        type(signUp, R.id.sign_up_name, "新家长");
        type(signUp, R.id.sign_up_mobile, taken);
        type(signUp, R.id.sign_up_password, "secret1");
        type(signUp, R.id.sign_up_vcode, "123456");
        signUp.findViewById(R.id.sign_up_button).performClick();
        awaitDialog(str(R.string.sign_up_failed_phone_exists));
        clickDialogOk();

        String mobile = newMobile();
        type(signUp, R.id.sign_up_mobile, mobile);
        // A real code is requested for a fresh mobile; the wait also needs the progress dialog
        // gone, so the next submit does not overlap the code request.
        signUp.findViewById(R.id.sign_up_get_vcode).performClick();
        waitUntil(() -> backend.vcode(mobile) != null && !signUp.isProgressDialogShowing()); // code request answered
        String code = backend.vcode(mobile);
        // Picks a six-digit code that surely differs from the real one: if the real code is 123456
        // it sends 654321, otherwise 123456.
        type(signUp, R.id.sign_up_vcode, code.equals("123456") ? "654321" : "123456");
        signUp.findViewById(R.id.sign_up_button).performClick();
        awaitDialog(str(R.string.sign_up_failed_invalid_vcode));
        clickDialogOk();

        // With the real code the sign-up goes through, so StartToUse starts and the current
        // account's id, mobile and cached name all match the new user.
        type(signUp, R.id.sign_up_vcode, code);
        signUp.findViewById(R.id.sign_up_button).performClick();
        awaitStarted(signUp, StartToUseActivity.class);
        long id = AccountManager.getCurrentAccountId();
        assertEquals(mobile, backend.store().users.get(id).getString("mobile"));
        assertEquals("新家长", UserDao.getUserById(id).getName());
        assertEquals(mobile, AccountManager.getCurrentAccountString());
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void signInButtonNeedsBothFieldsAndTheFieldsAreChecked() throws Exception {
        SignInActivity signIn = launch(SignInActivity.class, new Intent()).get();
        TextView button = (TextView) signIn.findViewById(R.id.sign_in_button);
        EditText password = (EditText) signIn.findViewById(R.id.sign_in_password);
        // Enter on the password field with both fields empty runs the checks, and both fields get
        // the required error.
        password.onEditorAction(EditorInfo.IME_NULL); // Enter on the keyboard
        assertEquals(str(R.string.sign_in_error_field_required), errorOf(signIn, R.id.sign_in_name));
        assertEquals(str(R.string.sign_in_error_field_required), errorOf(signIn, R.id.sign_in_password));

        // The button is enabled only once both the name and the password hold text.
        type(signIn, R.id.sign_in_name, "1234");
        assertFalse(button.isEnabled());
        type(signIn, R.id.sign_in_password, "abc");
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals(str(R.string.sign_in_error_invalid_login_name), errorOf(signIn, R.id.sign_in_name));
        assertEquals(str(R.string.sign_in_error_invalid_password_length), errorOf(signIn, R.id.sign_in_password));
        // A fresh mobile passes as a login name, while a password with a space fails, so no
        // request is made.
        type(signIn, R.id.sign_in_name, newMobile());
        type(signIn, R.id.sign_in_password, "abc def");
        button.performClick();
        assertNull(errorOf(signIn, R.id.sign_in_name));
        assertEquals(str(R.string.sign_in_error_invalid_password), errorOf(signIn, R.id.sign_in_password));
        assertNull("nothing sent", ShadowDialog.getLatestDialog());
    }

    @Test
    public void signInWithAWrongPasswordShowsTheFailedDialog() throws Exception {
        String mobile = newMobile();
        backend.createUser(mobile, "secret1", "家长", 1);
        // The backend password is secret1, so secret2 is refused.
        SignInActivity signIn = signInAs(mobile, "secret2");
        awaitDialog(str(R.string.sign_in_failed));
        // No account is stored, so the current account id reads -1 and the sign-in screen stays
        // open.
        assertEquals(-1, AccountManager.getCurrentAccountId());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void signInStoresAccountAndUserThenGoesHomeOnlyWithKids() throws Exception {
        String parent = newMobile(), father = newMobile(), teacher = newMobile();
        // The last createUser argument is 1 for the two parents and 0 for the teacher; only the
        // father gets a kid, in the teacher's class.
        long parentId = backend.createUser(parent, "secret1", "无娃家长", 1);
        long fatherId = backend.createUser(father, "secret1", "有娃家长", 1);
        long teacherId = backend.createUser(teacher, "secret1", "老师", 0);
        backend.addKid(fatherId, "小明", backend.createClass(teacherId, "大一班", "阳光幼儿园", "110101"));

        // The parent without a kid is sent to StartToUse, while the father with a kid and the
        // teacher go to Home; each sign-in replaces the current account.
        awaitStarted(signInAs(parent, "secret1"), StartToUseActivity.class);
        assertEquals(parentId, AccountManager.getCurrentAccountId());
        assertEquals(parent, AccountManager.getCurrentAccountString());
        assertEquals("无娃家长", AccountManager.getCurrentAccountUser().getName());
        awaitStarted(signInAs(father, "secret1"), HomeActivity.class);
        assertEquals(fatherId, AccountManager.getCurrentAccountId());
        awaitStarted(signInAs(teacher, "secret1"), HomeActivity.class);
        assertTrue(AccountManager.isCurrentAccountTeacher());
    }

    /**
     * Launches a fresh sign-in screen, fills it in and submits without waiting; the caller then
     * waits for the dialog or the next activity.
     */
    private SignInActivity signInAs(String mobile, String password) {
        SignInActivity signIn = launch(SignInActivity.class, new Intent()).get();
        type(signIn, R.id.sign_in_name, mobile);
        type(signIn, R.id.sign_in_password, password);
        signIn.findViewById(R.id.sign_in_button).performClick();
        return signIn;
    }

    @Test
    public void startToUseInviteOpensTheSharePanelAndSkipThenGoesHome() throws Exception {
        // A parent account is signed in through the base class before the screen opens.
        signIn("新家长", 1);
        StartToUseActivity start = launch(StartToUseActivity.class, new Intent()).get();
        // Inviting opens a share dialog titled with 分享到, whose WeChat content targets a URL
        // containing t_register.
        start.findViewById(R.id.bt_notice_teacher).performClick();
        awaitDialog("分享到");
        assertTrue(UMSocialService.getLastShare().getShareContent(SHARE_MEDIA.WEIXIN).getTargetUrl().contains("t_register"));
        ShadowDialog.getLatestDialog().dismiss();
        // Once an invite was opened, skipping goes straight to Home and finishes the screen
        // without asking.
        start.findViewById(R.id.bt_skip_notice_teacher).performClick();
        awaitStarted(start, HomeActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void startToUseSkipWithoutInvitingAsksFirst() throws Exception {
        signIn("新家长", 1);
        StartToUseActivity start = launch(StartToUseActivity.class, new Intent()).get();
        // Skipping before any invite first shows the confirm dialog and starts nothing until its
        // OK button is clicked.
        start.findViewById(R.id.bt_skip_notice_teacher).performClick();
        awaitDialog(str(R.string.skip_into_home_des_text));
        assertNull(nextStarted(start));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        awaitStarted(start, HomeActivity.class);
        assertTrue(start.isFinishing());
    }
}
