/*
 * One dated group of images read from JSON. The date stays a plain string.
 */
package com.ralvevan.android.hzbjz.entity;

import com.ralvevan.android.hzbjz.entity.list.ImageList;

import org.json.JSONObject;

public class GrowImages {

    private String imageString;

    /**
     * Keeps the raw string and loads images from it in place, so fromJson and later callers see
     * both in step.
     */
    public void setImageString(String imageString){
        this.imageString = imageString;
        images.setContent(imageString);
    }

    public String getImageString(){
        return imageString;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private String date;


    public ImageList images = new ImageList();

    public static GrowImages fromJson(JSONObject jo){
        GrowImages growImages = new GrowImages();
        growImages.date = jo.optString("date");
        growImages.setImageString(jo.optString("images"));
        return growImages;
    }

}
