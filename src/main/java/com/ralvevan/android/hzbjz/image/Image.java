/*
 * Represents a remote image described by a width, a height and three URLs (original, mid-size and
 * thumbnail), kept in a fixed three-slot array addressed by the index constants. It converts to
 * and from a JSON object with keys width, height, url, midUrl and thumbUrl. List helpers parse or
 * build lists of such JSON strings. display turns the requested ImageSize into a URL through
 * resolveUrl, falling back to larger sizes when a smaller one is missing, and passes it to the
 * ImageLoader.
 */
package com.ralvevan.android.hzbjz.image;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralvevan.android.hzbjz.entity.list.ImageList;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Image extends BaseImage {

    public static final int ORIGIN_URL_INDEX = 0;
    public static final int NORMAL_URL_INDEX = 1;
    public static final int THUMB_URL_INDEX = 2;

    public int width;
    public int height;

    private static final int URL_COUNT = 3;
    /**
     * Stored as the width or height when the JSON lacks that key.
     */
    private static final int NO_SIZE = -1;

    // url,midUrl,thumbUrl
    private String[] urls;

    public Image() {
        urls = new String[URL_COUNT];
    }

    /**
     * indexes: {@link #ORIGIN_URL_INDEX}, {@link #THUMB_URL_INDEX}, {@link #NORMAL_URL_INDEX}
     * <p/>
     *
     * @param index url index
     * @return url at index
     */
    public String getUrl(int index) {
        // Index must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
        return urls[index];
    }

    /**
     * @param index url index, {@link #ORIGIN_URL_INDEX}, {@link #THUMB_URL_INDEX},
     *              {@link #NORMAL_URL_INDEX}
     * @param url   the url
     */
    public void setUrl(String url, int index) {
        urls[index] = url;
    }

    /**
     * Every field is read with a default, so a JSON object missing all keys still yields an Image.
     */
    public static Image fromJSON(JSONObject json) {
        Image image = new Image();
        image.width = json.optInt("width", NO_SIZE);
        image.height = json.optInt("height", NO_SIZE);
        image.urls[ORIGIN_URL_INDEX] = json.optString("url");
        image.urls[NORMAL_URL_INDEX] = json.optString("midUrl");
        image.urls[THUMB_URL_INDEX] = json.optString("thumbUrl");
        return image;
    }

    /**
     * Malformed JSON yields null rather than an exception.
     */
    public static Image fromJSONString(String jsonString) {
        Image image = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            image = fromJSON(json);
        } catch (JSONException ignored) {
        }
        return image;
    }

    public JSONObject toJSONObject() {
        JSONObject json;
        try {
            // On a JSONException the partial object is dropped and an empty one is returned, so
            // callers get an object instead of an exception.
            json = new JSONObject()
                    .put("width", width)
                    .put("height", height)
                    .put("url", urls[ORIGIN_URL_INDEX])
                    .put("midUrl", urls[NORMAL_URL_INDEX])
                    .put("thumbUrl", urls[THUMB_URL_INDEX]);
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }
        return json;
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toString();
    }

    /**
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageShrink {
    }

    /**
     * Null input gives an empty list; strings that fail to parse are dropped.
     */
    public static List<Image> parseImageStrings(List<String> imageJSONs) {
        List<Image> images = new ArrayList<>();
        if (imageJSONs != null) {
            for (String json : imageJSONs) {
                Image image = Image.fromJSONString(json);
                if (image != null) {
                    images.add(image);
                }
            }
        }
        return images;
    }

    public static ArrayList<String> buildImageStrings(ImageList imageList) {
        ArrayList<String> imageJSONs = new ArrayList<>();
        if (imageList != null) {
            for (Image image : imageList) {
                imageJSONs.add(image.toJSONString());
            }
        }
        return imageJSONs;
    }

    /**
     * Wraps one image in a single-element list.
     */
    public static ArrayList<String> buildImageStrings(Image image) {
        ArrayList<String> imageJSONs = new ArrayList<>();
        imageJSONs.add(image.toJSONString());
        return imageJSONs;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public void display(@NonNull ImageLoader imageLoader, @NonNull ImageView imageView, ImageSize size, BitmapDisplayConfig config, ImageLoader.ImageViewDisplayer displayer) {
        // The URL can be empty or null when even the original slot is unset; it is passed on as
        // is.
        String url = resolveUrl(size);
        imageLoader.display(imageView, url, config, displayer);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    /**
     * !!!
     * WARNING: don't change the code's logic unless you also know it's effects on other code
     */
    private String resolveUrl(ImageSize size) {
        // Thumb falls back to Normal and Normal to Origin by recursion, and TextUtils.isEmpty
        // treats null and empty alike. Example: with an empty thumbnail, midUrl m and url o, Thumb
        // gives m; if midUrl is also empty it gives o. Origin has no fallback.
        String resolved = null;
        switch (size) {
            case Thumb: {
                resolved = getUrl(THUMB_URL_INDEX);
                if (TextUtils.isEmpty(resolved)) {
                    resolved = resolveUrl(ImageSize.Normal);
                }
            }
            break;
            case Normal: {
                resolved = getUrl(NORMAL_URL_INDEX);
                if (TextUtils.isEmpty(resolved)) {
                    resolved = resolveUrl(ImageSize.Origin);
                }
            }
            break;
            case Origin: {
                resolved = getUrl(ORIGIN_URL_INDEX);
            }
            break;
        }
        return resolved;
    }
}
