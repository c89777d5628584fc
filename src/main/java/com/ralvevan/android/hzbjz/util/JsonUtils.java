package com.ralvevan.android.hzbjz.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lenient JSON parsing: bad or empty text gives an empty object, array or list, never null.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JSONObject stringToObject(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                // falls through to the empty object
            }
        }
        return new JSONObject();
    }

    public static JSONArray stringToArray(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                // falls through to the empty array
            }
        }
        return new JSONArray();
    }

    /**
     * Reads a JSON array of numbers (numeric strings too); other elements are skipped.
     */
    public static List<Long> parseLongList(String text) {
        JSONArray array = stringToArray(text);
        List<Long> result = new ArrayList<Long>(array.length());
        for (int i = 0, len = array.length(); i < len; i++) {
            try {
                result.add(array.getLong(i));
            } catch (JSONException e) {
                // not a number
            }
        }
        return result;
    }
}
