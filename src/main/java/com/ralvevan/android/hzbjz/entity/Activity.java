/*
 * An activity entry read from JSON by fromJSON. Its int type holds one of the TYPE_ constants.
 * getDisplayText turns the type into text when no explicit text came with the entry, and
 * isLoveActivity groups the like-style kinds. The xUtils annotations map the @Column fields to
 * database columns.
 */
package com.ralvevan.android.hzbjz.entity;

import android.text.TextUtils;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.util.CommonUtil;
import com.lidroid.xutils.db.annotation.Column;

import java.util.Calendar;

import org.json.JSONObject;

public class Activity extends BaseEntity {
    /**
     * type stores one of these kinds. Values 6 to 9 have no constant here, and both getDisplayText
     * and isLoveActivity switch on these exact numbers.
     */
    public static final int TYPE_LOVE_MESSAGE = 1;
    public static final int TYPE_COMMENT_MESSAGE = 2;
    public static final int TYPE_LOVE_WORKS = 3;
    public static final int TYPE_ATTEND_ACTIVITY = 4;
    public static final int TYPE_SUBMIT_WORKS = 5;

    public static final int TYPE_LOVE_COMPLAINING = 10;
    public static final int TYPE_COMMENT_COMPLAINING = 11;

    @Column
    public long userId;

    @Column
    public int type;
    @Column
    public String text;
    @Column
    public long targetId;
    @Column(column = CREATE_AT)
    public Calendar createAt;

    /**
     * A missing key falls back to the org.json default: 0 for ids and type, "" for text, and a
     * createAt built from 0 millis. The type key is the TYPE constant "type", inherited through
     * BaseEntity from ColumnNameDef.
     */
    public static final Activity fromJSON(JSONObject jo) {
        Activity activity = new Activity();
        activity._id = jo.optLong("_id");
        activity.type= jo.optInt(TYPE);
        activity.userId = jo.optLong("user");
        activity.text = jo.optString("text");
        activity.targetId = jo.optLong("targetId");
        activity.createAt = CommonUtil.createCalendarByMillis(jo.optLong("createAt", 0));
        return activity;
    }

    /**
     * Non-empty text wins. Otherwise the type picks a string resource; type 3, for example, yields
     * R.string.activity_love_works. A type outside the seven constants gives "".
     */
    public String getDisplayText() {
        if (!TextUtils.isEmpty(text)) {
            return text;
        }

        switch (type) {
            case TYPE_LOVE_MESSAGE:
                return Hzb.getContext().getResources().getString(R.string.activity_love_message);
            case TYPE_COMMENT_MESSAGE:
                return Hzb.getContext().getResources().getString(R.string.activity_comment_message);
            case TYPE_LOVE_WORKS:
                return Hzb.getContext().getResources().getString(R.string.activity_love_works);
            case TYPE_ATTEND_ACTIVITY:
                return Hzb.getContext().getResources().getString(R.string.activity_attend_activity);
            case TYPE_SUBMIT_WORKS:
                return Hzb.getContext().getResources().getString(R.string.activity_submit_works);
            case TYPE_LOVE_COMPLAINING:
                return Hzb.getContext().getResources().getString(R.string.activity_love_complaining);
            case TYPE_COMMENT_COMPLAINING:
                return Hzb.getContext().getResources().getString(R.string.activity_comment_complaining);
        }

        return "";
    }

    /**
     * True only for types 1, 3 and 10. The comment, attend and submit kinds give false.
     */
    public boolean isLoveActivity() {
        switch (type) {
            case TYPE_LOVE_MESSAGE:
            case TYPE_LOVE_WORKS:
            case TYPE_LOVE_COMPLAINING:
                return true;
        }

        return false;
    }
}
