/*
 * Read-only list of Klass entries built from a JSON array string; each array element must be an
 * object and is parsed through Klass.fromJSON.
 */
package com.ralvevan.android.hzbjz.entity.list;

import com.ralvevan.android.hzbjz.entity.Klass;

import org.json.JSONObject;

public class KlassList extends ReadOnlyJsonList<Klass> {

    public KlassList() {
        super();
    }

    public KlassList(String json) {
        super(json);
    }

    @Override
    protected Klass parseItem(JSONObject json) {
        return parseKlass(json);
    }

    protected Klass parseKlass(JSONObject json) {
        return Klass.fromJSON(json);
    }
}
