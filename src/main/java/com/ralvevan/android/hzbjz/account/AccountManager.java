/*
 * Stores the signed-in account as separate keys in a private SharedPreferences file and reads them
 * back on every call, with no cached copy. User records come from UserDao by the stored id. An id
 * of -1 marks the signed-out state, and the token and credential getters check it first.
 */
package com.ralvevan.android.hzbjz.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.util.PrefKeys;

/**
 * 当前登录账号, 保存在 "info" 偏好设置中.
 */
public class AccountManager {
    private static final String MOBILE_KEY = "mobile";
    private static final String FILE_SERVER_KEY = "fileServer";

    private AccountManager() {
    }

    /**
     * Fetched on each call, so every getter sees the latest committed values.
     */
    private static SharedPreferences preferences() {
        return Hzb.getContext().getSharedPreferences(PrefKeys.INFO_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void updateAccount(Account account) {
        // commit writes synchronously, so a read right after this returns the new account.
        preferences().edit()
                .putLong(PrefKeys.ID_KEY, account.userId)
                .putString(PrefKeys.TOKEN_KEY, account.rawAccessToken)
                .putString(MOBILE_KEY, account.mobile)
                .putString(FILE_SERVER_KEY, account.fileServer)
                .commit();
    }

    public static void clearAccount() {
        preferences().edit()
                .remove(PrefKeys.ID_KEY)
                .remove(PrefKeys.TOKEN_KEY)
                .remove(MOBILE_KEY)
                .remove(FILE_SERVER_KEY)
                .commit();
    }

    /**
     * @return 当前用户id, 未登录时为 -1
     */
    public static long getCurrentAccountId() {
        return preferences().getLong(PrefKeys.ID_KEY, -1);
    }

    public static User getCurrentAccountUser() {
        return UserDao.getUserById(getCurrentAccountId());
    }

    public static boolean isCurrentAccountTeacher() {
        User user = getCurrentAccountUser();
        // False when no user row exists for the id, which includes the signed-out case.
        return user != null && user.isTeacher();
    }

    public static boolean isCurrentAccountParent() {
        User user = getCurrentAccountUser();
        return user != null && user.isParent();
    }

    /**
     * @return 登录时使用的手机号
     */
    public static String getCurrentAccountString() {
        return preferences().getString(MOBILE_KEY, null);
    }

    /**
     * @return Basic认证的凭据 "userId:token", 未登录时为 null
     */
    public static String getCredentialString() {
        String token = getSessionIdString();
        // Example: id 42 and token "abc" give "42:abc".
        return token == null ? null : getCurrentAccountId() + ":" + token;
    }

    public static String getSessionIdString() {
        // A token left in preferences without an id is ignored and yields null.
        return getCurrentAccountId() == -1 ? null : preferences().getString(PrefKeys.TOKEN_KEY, null);
    }

    public static String getFileServerHost() {
        String host = preferences().getString(FILE_SERVER_KEY, null);
        // An empty stored host is reported as null, so callers check only one case.
        return TextUtils.isEmpty(host) ? null : host;
    }
}
