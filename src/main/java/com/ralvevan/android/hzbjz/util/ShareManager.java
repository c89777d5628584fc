/*
 * Builds share and invitation content and hands it to the calling activity. Each method assembles
 * a title from the app name string, a summary text, a page link and a thumbnail. Most links point
 * at the configured mobile web host and carry ids that pass through CommonUtil.cipherParam and are
 * then URL-encoded as UTF-8. Thumbnails come from the content, the current user's icon or a
 * default icon on the same host. Shares go to activity.share and invitations to activity.invite,
 * each with a callback from this package that bumps a StatsManager counter on success; shareWorks
 * is the exception and passes null. Most methods read the signed-in user from AccountManager, so
 * one must exist.
 */
package com.ralvevan.android.hzbjz.util;

import android.text.TextUtils;
import android.util.Log;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.entity.Works;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.ManagerStudents;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareManager {

    private static final int CODE_ONE = 1;
    private static final int CODE_TWO = 2;
    private static final int CODE_THREE = 3;
    private static final int CODE_FOUR = 4;
    private static final int CODE_FIVE = 5;

    /**
     * The thumbnail prefers the message's first image, then the current user's icon, then the
     * default icon on the mobile web host.
     */
    public static void shareMessage(BaseActivity activity, Message message) {
        String title = activity.getString(R.string.app_name);
        // A null or empty text selects a fixed summary for picture messages instead of appending
        // the text.
        String summary = TextUtils.isEmpty(message.text) ? "来看看宝宝的精彩记录：图片消息" : "来看看我家宝宝的精彩记录：" + message.text;
        String photoUrl = "";
        if (message.images != null && message.images.size() > 0) {
            photoUrl = message.images.get(0).getUrl(2);
        } else {
            // The current user is needed only when the message has no images. The icon is used
            // when its URL is not the empty string.
            User user = AccountManager.getCurrentAccountUser();
            if (user.icon != null && !"".equals(user.icon.getUrl(2))) {
                photoUrl = user.icon.getUrl(2);
            } else {
                photoUrl = String.format("http://%s/m/images/icon.png", Hzb.getConfig().getMobileWebHost());
            }
        }
        String url = null;
        try {
            // The message id is stringified, passed through CommonUtil.cipherParam and URL-encoded
            // before it fills the mid parameter. If the encoding exception is thrown, url stays
            // null and null is passed to share.
            url = String.format("http://%s/m/message?mid=%s",
                    Hzb.getConfig().getMobileWebHost(), URLEncoder.encode(com.ralvevan.android.hzbjz.util.CommonUtil.cipherParam(String.valueOf(message._id)), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        activity.share(title, summary, url, photoUrl, new MessageShareCallback());
    }

    /**
     * Unlike shareMessage, the thumbnail never comes from the post itself; it is always the user's
     * icon or the default icon. The summary prefixes the post text, and the ciphered id goes into
     * gid.
     */
    public static void shareComplaining(BaseActivity activity, Complaining complaining) {
        String title = activity.getString(R.string.app_name);
        String summary = "匿名爆料：" + (complaining.text);
        String photoUrl;
        User user = AccountManager.getCurrentAccountUser();
        if (user.icon != null && !"".equals(user.icon.getUrl(2))) {
            photoUrl = user.icon.getUrl(2);
        } else {
            photoUrl = String.format("http://%s/m/images/icon.png", Hzb.getConfig().getMobileWebHost());
        }
        String url = null;
        try {
            url = String.format("http://%s/m/gossip?gid=%s",
                    Hzb.getConfig().getMobileWebHost(), URLEncoder.encode(com.ralvevan.android.hzbjz.util.CommonUtil.cipherParam(String.valueOf(complaining._id)), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        activity.share(title, summary, url, photoUrl, new GossipShareCallback());
    }

    /**
     * Uses a fixed summary and takes the thumbnail straight from works.image, so image must be
     * non-null. No callback is passed.
     */
    public static void shareWorks(BaseActivity activity, Works works) {
        String title = activity.getString(R.string.app_name);
        String summary = "快来看宝宝的作品：蜀黍阿姨为我点赞吧！！！";
        String url = null;
        try {
            url = String.format("http://%s/m/works?wid=%s",
                    Hzb.getConfig().getMobileWebHost(), URLEncoder.encode(CommonUtil.cipherParam(String.valueOf(works._id)), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String photoUrl = works.image.getUrl(2);
        activity.share(title, summary, url, photoUrl, null);
    }



    /**
     * The summary wording depends on whether the current account is a parent, and name fills both
     * placeholders. The link carries the ciphered kid id as iid and the current account id as tid.
     */
    public static void inviteParent(BaseActivity activity, long kidId, String name) {
        String title = activity.getString(R.string.app_name);
        String summary;
        if (AccountManager.isCurrentAccountParent()) {
            summary = String.format("%s小朋友在幼儿园的照片都在这里，您想看到吗？家长们都在里面了，赶快来认领%s！", name, name);
        } else {
            summary = String.format("%s小朋友在幼儿园的照片、作业都在这里，您想看到吗？家长们都在里面了，快来认领%s！", name, name);
        }
        String photoUrl;
        User parent = AccountManager.getCurrentAccountUser();
        // Here the icon is used whenever getUrl(2) is non-null. shareMessage instead compares it
        // with the empty string, and the remaining invite methods repeat this null check.
        if (parent.icon != null && parent.icon.getUrl(2) != null) {
            // 有头像
            photoUrl = parent.icon.getUrl(2);
        } else {
            photoUrl = String.format("http://%s/m/images/icon.png", Hzb.getConfig().getMobileWebHost());
        }

        String url = null;
        try {
            String encodedKidId = CommonUtil.cipherParam(String.valueOf(kidId));
            String encodedParentId = CommonUtil.cipherParam(String.valueOf(AccountManager.getCurrentAccountId()));
            Log.d("ShareManager", "iid: " + encodedKidId + " tid: " + encodedParentId);
            url = String.format("http://%s/m/p/confirm/kid?iid=%s&tid=%s",
                    Hzb.getConfig().getMobileWebHost(),
                    URLEncoder.encode(encodedKidId, "utf-8"),
                    URLEncoder.encode(encodedParentId, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // ParentInviteCallback records invite statistic 2 on success.
        activity.invite(title, summary, url, photoUrl, new ParentInviteCallback());
    }



    /**
     * Invites relatives to the kid named name, and the summary names the current user as the
     * account creator. It uses the same id scheme as inviteParent, but the account id goes into
     * pid and the path ends in ourkid.
     */
    public static void inviteRelatives(BaseActivity activity, long kidId, String name) {
        String title = activity.getString(R.string.app_name);
        String summary = String.format("%s为%s在孩子帮创建了账号，邀请您来加入", AccountManager.getCurrentAccountUser().getName(), name);
        String photoUrl;
        User parent = AccountManager.getCurrentAccountUser();
        if (parent.icon != null && parent.icon.getUrl(2) != null) {
            // 有头像
            photoUrl = parent.icon.getUrl(2);
        } else {
            photoUrl = String.format("http://%s/m/images/icon.png", Hzb.getConfig().getMobileWebHost());
        }

        String url = null;
        try {
            String encodedKidId = CommonUtil.cipherParam(String.valueOf(kidId));
            String encodedParentId = CommonUtil.cipherParam(String.valueOf(AccountManager.getCurrentAccountId()));
            Log.d("ShareManager", "iid: " + encodedKidId + " tid: " + encodedParentId);
            url = String.format("http://%s/m/p/confirm/ourkid?iid=%s&pid=%s",
                    Hzb.getConfig().getMobileWebHost(),
                    URLEncoder.encode(encodedKidId, "utf-8"),
                    URLEncoder.encode(encodedParentId, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // RelativeInviteCallback records invite statistic 5 on success.
        activity.invite(title, summary, url, photoUrl, new RelativeInviteCallback());
    }

    /**
     * Invites a teacher into class classId, with name and className filling the summary. Despite
     * their names, the two encoded locals hold the ciphered class id, sent as cid, and the current
     * account id, sent as tid.
     */
    public static void inviteClassTeacher(BaseActivity activity, long classId, String name, String className, ManagerStudents.InviteSuccessListener successListener) {
        String title = activity.getString(R.string.app_name);
        String summary = String.format("%s在孩子帮创建了线上%s，邀请您来加入！", name, className);
        String photoUrl;
        User parent = AccountManager.getCurrentAccountUser();
        if (parent.icon != null && parent.icon.getUrl(2) != null) {
            // 有头像
            photoUrl = parent.icon.getUrl(2);
        } else {
            photoUrl = String.format("http://%s/m/images/icon.png", Hzb.getConfig().getMobileWebHost());
        }

        String url = null;
        try {
            String encodedKidId = CommonUtil.cipherParam(String.valueOf(classId));
            String encodedParentId = CommonUtil.cipherParam(String.valueOf(AccountManager.getCurrentAccountId()));
            Log.d("ShareManager", "cid: " + encodedKidId + " tid: " + encodedParentId);
            url = String.format("http://%s/m/p/accept/teacher?cid=%s&tid=%s",
                    Hzb.getConfig().getMobileWebHost(),
                    URLEncoder.encode(encodedKidId, "utf-8"),
                    URLEncoder.encode(encodedParentId, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The callback keeps the activity and the optional listener so it can confirm success in
        // the UI, and it records statistic 3.
        activity.invite(title, summary, url, photoUrl, new ClassTeacherInviteCallback(successListener, activity));
    }

    /**
     * This overload lets a teacher invite parents into a class. It uses the same cid/tid link
     * shape as inviteClassTeacher with the path accept/kid. KidInviteCallback records statistic 2,
     * the same code used by the single-kid inviteParent.
     */
    public static void inviteParent(BaseActivity activity, long classId, String name, String className, ManagerStudents.InviteSuccessListener successListener) {
        String title = activity.getString(R.string.app_name);
        String summary = String.format("幼儿园老师%s在孩子帮创建了线上%s，邀请您来加入！", name, className);
        String photoUrl;
        User parent = AccountManager.getCurrentAccountUser();
        if (parent.icon != null && parent.icon.getUrl(2) != null) {
            // 有头像
            photoUrl = parent.icon.getUrl(2);
        } else {
            photoUrl = String.format("http://%s/m/images/icon.png", Hzb.getConfig().getMobileWebHost());
        }

        String url = null;
        try {
            String encodedKidId = CommonUtil.cipherParam(String.valueOf(classId));
            String encodedParentId = CommonUtil.cipherParam(String.valueOf(AccountManager.getCurrentAccountId()));
            Log.d("ShareManager", "cid: " + encodedKidId + " tid: " + encodedParentId);
            url = String.format("http://%s/m/p/accept/kid?cid=%s&tid=%s",
                    Hzb.getConfig().getMobileWebHost(),
                    URLEncoder.encode(encodedKidId, "utf-8"),
                    URLEncoder.encode(encodedParentId, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        activity.invite(title, summary, url, photoUrl, new KidInviteCallback(successListener, activity));
    }


    /**
     * The link is a fixed absolute address that carries no ids and is not built from the
     * configured host. Only the thumbnail depends on the current user, and TeacherInviteCallback
     * records statistic 1.
     */
    public static void inviteTeacher(BaseActivity activity) {
        String title = activity.getString(R.string.app_name);
        String summary = "逆天了，幼儿园老师躲在被窝里都在玩孩子帮，正在发幼师福利：100元现金红包。";
        String url = "http://www.app-host.example/m/render?page=t_register";
        User currentUser = AccountManager.getCurrentAccountUser();
        String photoUrl;
        if (currentUser.icon != null && currentUser.icon.getUrl(2) != null) {
            photoUrl = currentUser.icon.getUrl(2);
        } else {
            photoUrl = String.format("http://%s/m/images/icon.png", Hzb.getConfig().getMobileWebHost());
        }
        activity.invite(title, summary, url, photoUrl, new TeacherInviteCallback());
    }




    /**
     * success reports whether the share or invite completed, and every implementation shown acts
     * only when it is true.
     */
    public interface ShareCallback {
        public void onComplete(boolean success);
    }
}
