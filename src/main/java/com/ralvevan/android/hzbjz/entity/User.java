/*
 * Holds a user account row for the User table, built from server JSON by fromJSON. Several values
 * are kept twice, as a stored string and as a parsed object: iconImgString and icon,
 * teacherRankingString and teacherRanking, klassString and classes, kidString and kids; each
 * setter stores the string and rebuilds the object, so the two match only when the setter is used.
 * type separates teachers from parents, and isClassParent and isInClasses compare class IDs taken
 * from classes and kids.
 */
package com.ralvevan.android.hzbjz.entity;

import android.support.annotation.NonNull;

import com.ralvevan.android.hzbjz.entity.list.KidList;
import com.ralvevan.android.hzbjz.entity.list.KlassList;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.ralvevan.android.hzbjz.util.JsonUtils;
import com.ralvevan.android.hzbjz.pinyin.Pinyinizable;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

@Table(name = "User")
public class User extends BaseEntity implements Pinyinizable {
    public static final int TYPE_TEACHER = 0;
    public static final int TYPE_PARENT = 1;

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private static final int NOTIFY_DISABLED = 0;
    private static final int NOTIFY_ENABLED = 1;

    @Column(column = "v")
    public int v;

    @Column
    public String mobile;

    @Column
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return getName();
    }

    @Column
    public int type;

    @Column
    public long serviceUserId;

    @Column
    public int gender;

    @Column
    public Calendar birthday;

    @Column
    public double cash;

    @Column
    public int coin;

    @Column(column = "classId")
    public long classId;

    /**
     * Parsed form of iconImgString; setIconImgString rebuilds it each time the string changes.
     */
    public Image icon;

    @Column
    private String iconImgString;

    public void setIconImgString(String iconImgString) {
        this.iconImgString = iconImgString;
        icon = Image.fromJSON(JsonUtils.stringToObject(iconImgString));
    }

    public String getIconImgString() {
        return iconImgString;
    }

    /**
     * The three notify flags are set only when the JSON has a notification object; then each
     * missing key defaults to 1, while an absent object leaves all three at 0.
     */
    @Column
    public int notifyMessage;

    @Column
    public int notifyComplaining;

    @Column
    public int notifyQA;

    @Column
    public String teacherRankingString;

    @Transient
    public TeacherRanking teacherRanking;

    /**
     * A null string keeps the previous teacherRanking rather than clearing it; fromJSON passes
     * optString's result, which is never null, so there it always parses.
     */
    public void setTeacherRankingString(String teacherRankingString) {
        this.teacherRankingString = teacherRankingString;
        if (teacherRankingString != null) {
            teacherRanking = TeacherRanking.fromJSON(JsonUtils.stringToObject(
                    teacherRankingString));
        }
    }

    public String getTeacherRankingString() {
        return teacherRankingString;
    }

    @Column
    public String signature;

    @Column(column = "createAt")
    public Calendar createAt;

    /**
     * Parsed class list behind klassString, whose column is named classString; refresh it through
     * setKlassString.
     */
    public KlassList classes = new KlassList();
    @Column(column = "classString")
    private String klassString;

    public String getKlassString() {
        return klassString;
    }

    public void setKlassString(String classString) {
        this.klassString = classString;
        classes.setContent(classString);
    }

    @Column
    public String schoolName;

    /**
     * Boxed Integer, so it can be null on a new User; fromJSON always sets it, using 0 when the
     * key is missing.
     */
    @Column(column = "smsTimes")
    public Integer smsTimes;

    public Integer getSmsTimes() {
        return smsTimes;
    }

    public void setSmsTimes(Integer smsTimes) {
        this.smsTimes = smsTimes;
    }

    public KidList kids = new KidList();
    @Column
    private String kidString;

    public String getKidString() {
        return kidString;
    }

    public void setKidString(String kidString) {
        this.kidString = kidString;
        kids.setContent(kidString);
    }

    @Column
    public String area;

    @Column
    public String className;

    @Transient
    public boolean isContact;

    public boolean isTeacher() {
        return type == TYPE_TEACHER;
    }

    public boolean isParent() {
        return type == TYPE_PARENT;
    }

    /**
     * These static forms apply the same test to a raw type code without needing a User instance.
     */
    public static boolean isTeacher(int type) {
        return type == TYPE_TEACHER;
    }

    public static boolean isParent(int type) {
        return type == TYPE_PARENT;
    }

    @NonNull
    public static User fromJSON(JSONObject jsonObject) {
        User user = new User();
        user._id = jsonObject.optLong("_id");
        user.v = jsonObject.optInt("v");
        user.mobile = jsonObject.optString("mobile");
        user.name = jsonObject.optString("name");
        user.type = jsonObject.optInt("type");
        user.gender = jsonObject.optInt("gender");
        // birthday is set only when the key exists, so it stays null when the JSON has none.
        if (jsonObject.has("birthday")) {
            user.birthday = CommonUtil.createCalendarByMillis(jsonObject.optLong("birthday", 0));
        }
        user.coin = jsonObject.optInt("coin");
        // A missing cash key gives NaN from optDouble, not 0.
        user.cash = jsonObject.optDouble("cash");
        user.setIconImgString(jsonObject.optString("icon", ""));
        user.createAt = CommonUtil.createCalendarByMillis(jsonObject.optLong("createAt", 0));
        user.signature = jsonObject.optString("signature");
        // A missing classId becomes -1 instead of 0.
        user.classId = jsonObject.optLong("classId", -1);
        user.schoolName = jsonObject.optString("schoolName");
        user.serviceUserId = jsonObject.optLong("serviceUserId");
        user.area = jsonObject.optString("area");
        user.className = jsonObject.optString("className");
        // The teacherRanking, kids and classes strings go through their setters so the parsed
        // objects are built alongside the stored text.
        user.setTeacherRankingString(jsonObject.optString("teacherRanking"));
        user.setKidString(jsonObject.optString("kids"));
        user.setKlassString(jsonObject.optString("classes"));
        user.isContact = jsonObject.optBoolean("isContact");
        user.smsTimes = jsonObject.optInt("smsTimes");

        JSONObject notification = jsonObject.optJSONObject("notification");
        if (notification != null) {
            user.notifyMessage = notification.optInt("message", 1);
            user.notifyComplaining = notification.optInt("complaining", 1);
            user.notifyQA = notification.optInt("q_a", 1);
        }
        return user;
    }

    @Override
    @NonNull
    public String getPinyinizableText() {
        return getDisplayName();
    }

    /** @return 是否为该班级的家长 */
    public boolean isClassParent(long classId) {
        // Only parents can match, so a teacher with a matching class ID still gets false; the
        // first kid whose classId equals the argument returns true.
        if (type != TYPE_PARENT || kids == null) {
            return false;
        }
        for (Kid kid : kids) {
            if (kid.classId == classId) {
                return true;
            }
        }
        return false;
    }

    /** @return 是否在同一班级 */
    public boolean isInClasses(User user) {
        // This user's class IDs come from both classes and the kids' classIds, but the other user
        // contributes only its classes. Example: mine {3, 7} and theirs {7} give true at the pair
        // 7, 7.
        List<Long> myClasses = new ArrayList<>();
        for (Klass klass : classes) {
            myClasses.add(klass._id);
        }
        for (Kid kid : kids) {
            myClasses.add(kid.classId);
        }
        List<Long> userClasses = new ArrayList<>();
        for (Klass klass : user.classes) {
            userClasses.add(klass._id);
        }
        for (Long myClass : myClasses) {
            for (Long userClass : userClasses) {
                // Long.equals compares values, whereas == on boxed Long values would compare
                // references.
                if (userClass.equals(myClass)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** @return 得到相关用户的ID */
    public static Set<Long> getRelatedUserIds(List<User> users) {
        // Collects serviceUserId, not _id, from each user; repeated IDs merge into one entry of
        // the set.
        Set<Long> userIds = new HashSet<>();
        for (User user : users) {
            userIds.add(user.serviceUserId);
        }
        return userIds;
    }

    /**
     * Codes other than GENDER_MALE and GENDER_FEMALE, including the 0 from a missing JSON key,
     * give an empty string.
     */
    public static String getGenderString(int gender) {
        String gValue;
        switch (gender) {
            case GENDER_MALE:
                gValue = "男";
                break;
            case GENDER_FEMALE:
                gValue = "女";
                break;
            default:
                gValue = "";
        }
        return gValue;
    }

    public String getGenderString() {
        return getGenderString(gender);
    }

    public Kid getKid() {
        // Treats the first kid as the user's kid and returns null when the list is empty.
        return kids.size() == 0 ? null : kids.get(0);
    }
}
