package com.ralvevan.android.hzbjz.growgallery;

import java.io.Serializable;

/**
 * One dated group of the growth album: the date text and its image URLs joined with ";".
 */
public class PhotoItem implements Serializable {
    private String content;
    private String images;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
