// Stand-in for the Umeng push SDK (com.umeng.message): a pushed message; `custom` is its payload.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String custom;

    public UMessage(JSONObject json) {
        custom = json.optString("custom", null);
    }
}
