/*
 * Immutable value holding one signed-in user's id, raw access token, mobile number and file
 * server; AccountManager copies these fields into preferences.
 */
package com.ralvevan.android.hzbjz.account;

/**
 * 登录账号: 用户id, 访问令牌, 手机号及文件服务器.
 */
public class Account {
    public final long userId;
    public final String rawAccessToken;
    public final String mobile;
    public final String fileServer;

    public Account(long userId, String rawAccessToken, String mobile, String fileServer) {
        this.userId = userId;
        this.rawAccessToken = rawAccessToken;
        this.mobile = mobile;
        this.fileServer = fileServer;
    }
}
