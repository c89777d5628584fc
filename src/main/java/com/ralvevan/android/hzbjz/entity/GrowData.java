/*
 * A page of photo groups read from JSON: minMessageId alongside a list of GrowImages. fromJson
 * always sets minMessageId, to 0 when the key is missing. It always creates photos, which stays
 * empty when there is no photos array. Each array element is parsed in order by
 * GrowImages.fromJson.
 */
package com.ralvevan.android.hzbjz.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrowData {
    private Long minMessageId;

    public Long getMinMessageId() {
        return minMessageId;
    }

    public void setMinMessageId(Long minMessageId) {
        this.minMessageId = minMessageId;
    }

    public List<GrowImages> getPhotos() {
        return photos;
    }

    public void setPhotos(List<GrowImages> photos) {
        this.photos = photos;
    }

    public List<GrowImages> photos;

    public static GrowData fromJson(JSONObject jo){
        GrowData growData = new GrowData();
        growData.minMessageId = jo.optLong("minMessageId");
        growData.photos = new ArrayList<GrowImages>();

        JSONArray ja = jo.optJSONArray("photos");

        if(ja != null ){
            for (int i=0;i<ja.length();i++){
                JSONObject itemJo = ja.optJSONObject(i);
                GrowImages growImages = GrowImages.fromJson(itemJo);
                growData.photos.add(growImages);
            }
        }
        return growData;
    }
}
