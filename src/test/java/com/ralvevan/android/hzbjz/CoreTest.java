package com.ralvevan.android.hzbjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.EntityDao;
import com.ralvevan.android.hzbjz.dao.MessageCommentDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.FetchUserProfileRequest;
import com.ralvevan.android.hzbjz.request.SignRequest;
import com.ralvevan.android.hzbjz.request.VCodeRequest;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The layers every screen rests on: local store, requests, accounts, error codes. */
public class CoreTest extends AppTestCase {

    @Test
    public void daoStoresEntitiesAndOrdersThemByCreationTime() {
        List<MessageComment> comments = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MessageComment comment = new MessageComment();
            comment._id = 100 + i;
            comment.messageId = 7;
            comment.text = "c" + i;
            comment.createAt = Calendar.getInstance();
            // The creation times come out as 0, 9,000,000 and 2,000,000 ms, so c1 is newest, c2 is
            // next and c0 is oldest.
            comment.createAt.setTimeInMillis(1_000_000L * (i == 1 ? 9 : i));
            comments.add(comment);
        }
        EntityDao.insertOrUpdateAll(comments);

        // Reading with a limit of 2 gives [c1, c2], newest first, and leaves out c0; this shows
        // that both the order and the limit apply.
        List<MessageComment> read = MessageCommentDao.getCommentsByMessageId(7, 2);
        assertEquals(2, read.size());
        assertEquals("c1", read.get(0).text);
        assertEquals("c2", read.get(1).text);
        assertEquals(9_000_000L, read.get(0).createAt.getTimeInMillis());

        // A user read back rebuilds its classes from the stored class text.
        User user = new User();
        user._id = 42;
        user.setName("王老师");
        // The stored class text holds one entry, so the user read back has exactly one class.
        user.setKlassString("[{\"_id\":5,\"name\":\"大一班\"}]");
        UserDao.insertOrUpdate(user);
        assertEquals(1, UserDao.getUserById(42).classes.size());
    }

    @Test
    public void signsUpWithServerCodeSignsInAndFetchesProfile() throws Exception {
        String mobile = newMobile();
        final boolean[] sent = new boolean[1];
        VCodeRequest.createRegisterVCodeRequest(mobile, new ResultListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                sent[0] = true;
            }

            @Override
            public void onFailure(int statusCode, ApiException e, String msg) {
            }

            @Override
            public void onCancelled() {
            }
        }).execute();
        waitUntil(() -> sent[0]);

        Reply<JSONObject> signUp = new Reply<>();
        SignRequest.newSignUpRequest("李妈妈", mobile, "secret1", backend.vcode(mobile), 1, signUp).execute();
        assertTrue(signUp.await().result != null);
        long id = AccountManager.getCurrentAccountId();
        assertEquals(mobile, AccountManager.getCurrentAccountString());
        // The credential joins the account id and the session id with a colon.
        assertEquals(id + ":" + AccountManager.getSessionIdString(), AccountManager.getCredentialString());

        // Clearing the account removes the credential, so the sign-in that follows has to restore
        // the same id from the server.
        AccountManager.clearAccount();
        assertNull(AccountManager.getCredentialString());
        Reply<JSONObject> signIn = new Reply<>();
        SignRequest.newSignInRequest(mobile, "secret1", signIn).execute();
        assertTrue(signIn.await().result != null);
        assertEquals(id, AccountManager.getCurrentAccountId());

        Reply<User> profile = new Reply<>();
        new FetchUserProfileRequest(id, profile).execute();
        assertEquals("李妈妈", profile.await().result.getName());
        // The account was signed up with type 1, which the app treats as a parent.
        assertTrue(AccountManager.isCurrentAccountParent());
    }

    @Test
    public void serverErrorsBecomeTheAppsCodesAndTexts() throws Exception {
        String mobile = newMobile();
        Reply<JSONObject> badCode = new Reply<>();
        // No code was ever requested for this fresh number, so any code is rejected, and the
        // failure carries the app's invalid-code text.
        SignRequest.newSignUpRequest("张爸爸", mobile, "secret1", "000000", 1, badCode).execute();
        badCode.await();
        assertEquals(Hzb.getContext().getString(R.string.sign_up_failed_invalid_vcode), badCode.error.getCustomMessage());

        // No credential: the server answers 401 with no body, which the app reads as 3401.
        Reply<User> noAuth = new Reply<>();
        // This runs before any sign-in in this test, so the request goes without a credential.
        new FetchUserProfileRequest(1000, noAuth).execute();
        assertEquals(3401, noAuth.await().error.getCode());
        assertEquals(Hzb.getContext().getString(R.string.error_network_unauthorized), noAuth.error.getCustomMessage());

        signIn("赵老师", 0);
        Reply<User> missing = new Reply<>();
        new FetchUserProfileRequest(987654321L, missing).execute();
        assertEquals(8003, missing.await().error.getCode());
        assertEquals(Hzb.getContext().getString(R.string.error_object_not_found), missing.error.getCustomMessage());
    }
}
