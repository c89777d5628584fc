/*
 * Read-only list of Kid entries built from a JSON array string; each array element must be an
 * object and is parsed through Kid.fromJSON.
 */
package com.ralvevan.android.hzbjz.entity.list;

import com.ralvevan.android.hzbjz.entity.Kid;

import org.json.JSONObject;

public class KidList
        extends ReadOnlyJsonList<Kid> {

    public KidList() {
        super();
    }

    public KidList(String json) {
        super(json);
    }

    @Override
    protected Kid parseItem(JSONObject json) {
        return parseKid(json);
    }

    protected Kid parseKid(JSONObject json) {
        return Kid.fromJSON(json);
    }
}
