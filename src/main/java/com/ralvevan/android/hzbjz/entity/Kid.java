/*
 * Holds one kid's id, name, class id and class name plus a "who" string, all read from a server
 * JSON object.
 */
package com.ralvevan.android.hzbjz.entity;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class Kid {

    public long kidId;

    public String kidName;

    public long classId;

    public String who;

    public String className;

    /**
     * Missing keys leave the ids at 0 and the strings empty, since optLong and optString fall back
     * to those.
     */
    @NonNull
    public static Kid fromJSON(JSONObject object) {
        Kid kid = new Kid();
        kid.kidId = object.optLong("kidId");
        kid.kidName = object.optString("kidName");
        kid.classId = object.optLong("classId");
        kid.who = object.optString("who");
        kid.className = object.optString("className");
        return kid;
    }
}
