/*
 * Holds a read-only list of images parsed from a JSON array of objects, with each object built
 * through Image.fromJSON.
 */
package com.ralvevan.android.hzbjz.entity.list;

import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageList extends ReadOnlyJsonList<Image> {

    public ImageList() {
        super();
    }

    public ImageList(String json) {
        super(json);
    }

    @Override
    protected Image parseItem(JSONObject json) {
        return parseImage(json);
    }

    protected Image parseImage(JSONObject json) {
        return Image.fromJSON(json);
    }

    /**
     * Collects the URL at index 0 of each image, in list order, and passes those strings to
     * AppUtils to be joined into a single string.
     */
    public static String getImageArrayString(ImageList imageList) {
        List<String> imageStrings = new ArrayList<String>();
        for (Image image : imageList) {
            imageStrings.add(image.getUrl(0));
        }
        return AppUtils.convertStrList2String(imageStrings);
    }
}
