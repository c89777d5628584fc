/*
 * Read-only, serializable list of Long values parsed from a JSON string.
 */
package com.ralvevan.android.hzbjz.entity.list;

import com.ralvevan.android.hzbjz.util.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class LongList
        extends ReadOnlyJsonList<Long>
        implements Serializable {

    public LongList() {
        super();
    }

    public LongList(String json) {
        super(json);
    }

    /**
     * Hands the whole string to JsonUtils.parseLongList, so an array of plain numbers is accepted
     * and parseItem is never reached.
     */
    @Override
    protected List<Long> parseList(String json) {
        return JsonUtils.parseLongList(json);
    }

    @Override
    protected Long parseItem(JSONObject json) {
        return parseLong(json);
    }

    protected Long parseLong(JSONObject json) {
        return null;
    }
}
