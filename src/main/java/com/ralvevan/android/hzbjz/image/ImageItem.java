/*
 * Represents one local image either by MediaStore id and path or, for files outside MediaStore, by
 * path alone with INVALID_ID. Items come from MediaStore queries, from newNonStoredInstance, or
 * from JSON read by fromJSONString. buildImageStrings and parseImageStrings carry lists through
 * that JSON form. equals and display choose between id and path depending on whether the id is
 * INVALID_ID. Width and height are read from the file once and cached.
 */
package com.ralvevan.android.hzbjz.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralvevan.android.hzbjz.util.BitmapSizes;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ImageItem extends BaseImage implements Serializable {

    /**
     * INVALID_ID marks an item not stored in MediaStore; UNKNOWN_ID has the value uri2Image
     * assigns when the URI yields no usable row.
     */
    public static long INVALID_ID = -2;
    public static long UNKNOWN_ID = -1;

    public static final Uri EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public static final String DATE_ORDER = MediaStore.Images.Media.DATE_ADDED + " desc";
    public static final String BUCKET_SELECTION = MediaStore.Images.Media.BUCKET_ID + "=?";

    public long imageId;
    public String imagePath;
    /**
     * Only the getter and setter touch this list; nothing else in this class reads it.
     */
    private List<ImageItem> mediaStoreImageList;

    /**
     * Filled on first call to getWidth or getHeight; index 0 is the width and index 1 the height.
     */
    private int[] imageSize = null;

    public static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA
    };

    ImageItem() {
    }

    public static ImageItem newNonStoredInstance(String path) {
        final ImageItem entry = new ImageItem();
        entry.imageId = INVALID_ID;
        entry.imagePath = path;
        return entry;
    }

    public List<ImageItem> getMediaStoreImageList() {
        return mediaStoreImageList;
    }

    public void setMediaStoreImageList(List<ImageItem> mediaStoreImageList) {
        this.mediaStoreImageList = mediaStoreImageList;
    }

    public static String[] getSelectorArgs(long bucketId) {
        return new String[]{String.valueOf(bucketId)};
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null && o instanceof ImageItem) {
            equal = this == o;
            if (!equal) {
                final ImageItem entry = (ImageItem)o;
                // When either side lacks a MediaStore id, the paths decide, and a match copies the
                // known id into the other object, so equals can change this object or the
                // argument. Example: a path-only item compared with a stored item of id 42 at the
                // same path ends up with id 42 itself. Ids that are both not INVALID_ID,
                // UNKNOWN_ID included, compare by id alone.
                if (imageId == INVALID_ID || entry.imageId == INVALID_ID) {
                    // invalid
                    equal = TextUtils.equals(imagePath, entry.imagePath);
                    if (equal) {
                        if (imageId != INVALID_ID) {
                            entry.imageId = imageId;
                        } else if (entry.imageId != INVALID_ID) {
                            imageId = entry.imageId;
                        }
                    }
                } else {
                    equal = imageId == entry.imageId;
                }
            }
        }
        return equal;
    }

    public static List<ImageItem> parseImageStrings(List<String> imageStrings) {
        List<ImageItem> entries = new ArrayList<>();
        if (imageStrings != null) {
            for (String item : imageStrings) {
                ImageItem entry = ImageItem.fromJSONString(item);
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }
    public static ArrayList<String> buildImageStrings(List<ImageItem> entries) {
        ArrayList<String> imageStrings = new ArrayList<>();
        if (entries != null) {
            for (ImageItem item : entries) {
                // Items with no path are dropped, so the output can be shorter than the input.
                if (item != null && !TextUtils.isEmpty(item.imagePath)) {
                    imageStrings.add(item.toJSONString());
                }
            }
        }
        return imageStrings;
    }

    /**
     * 将当前对象转化为 JSON 字符串，每一个图片对象被转化位
     * <code>
     * { "id": 1, "data": "/home.jpg" }
     * </code>
     * 其中 `id` 是图片的 ID，`data` 是图片文件所在路径
     *
     * @return 转化成功的 JSON 字符串
     */
    @Override
    public String toJSONString() {
        // A null path is written as an empty string, and a JSONException yields an empty string
        // rather than a partial object.
        String res = "";
        final String imagePath = this.imagePath == null ? res : this.imagePath;
        try {
            res = new JSONStringer().object()
                    .key("id").value(imageId)
                    .key("data").value(imagePath)
                    .endObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            res = "";
        }
        return res;
    }

    /**
     * 通过 JSON 字符串生成一个对象
     *
     * @param jsonStr
     * @return 解析成功后的对象，否则返回 null
     */
    public static ImageItem fromJSONString(String jsonStr) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        final ImageItem res = new ImageItem();
        // optLong and optString fall back to 0 and an empty string when a key is absent, so an
        // item parsed with no "id" gets id 0, not INVALID_ID.
        res.imageId = json.optLong("id");
        res.imagePath = json.optString("data");
        return res;
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    /**
     * 通过 URI 来构造一个对象
     *
     * @param context
     * @param uri
     * @return 一般情况下该方法都会返回一个有效的图片对象，<br/>
     * 但是也有例外情况，比如：从非 MediaStore 中返回的 URI，则一律返回一个未能存放在 MediaStore 中的对象
     */
    public static ImageItem uri2Image(Context context, Uri uri) {
        // When the URI returns no row or lacks either column, the fallback below keeps the URI's
        // path with id -1.
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
        ImageItem entry = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Everything should be setup now
                final int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                final int imagePathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (imageIdIndex >= 0 && imagePathIndex >= 0) {
                    entry = new ImageItem();
                    entry.imageId = cursor.getLong(imageIdIndex);
                    entry.imagePath = cursor.getString(imagePathIndex);
                }
            }
            cursor.close();
        }
        if (entry == null) {
            entry = new ImageItem();
            // Same value as UNKNOWN_ID, not INVALID_ID, so equals compares this item by id and
            // display takes the id branch for thumbnails.
            entry.imageId = -1;
            entry.imagePath = uri.getPath();
        }
        return entry;
    }

    /**
     * 获取指定相册中的图片对象
     *
     * @param context
     * @param bucketId 相册的 ID
     * @return
     */
    public static List<ImageItem> getImagesFromAlbum(Context context, long bucketId) {
        String selector = null;
        String[] selectorArgs = null;
        // 0 selects images from every bucket; any other value, negative ones included, filters on
        // that bucket, whereas ImageAlbum filters only on positive ids.
        if (bucketId != 0) {
            selector = ImageItem.BUCKET_SELECTION;
            selectorArgs = ImageItem.getSelectorArgs(bucketId);
        }

        Cursor cursor = null;
        List<ImageItem> entries = new ArrayList<>();
        ImageItem entry;

        try {
            cursor = context.getContentResolver().query(ImageItem.EXTERNAL_CONTENT_URI, ImageItem.PROJECTION,
                    selector, selectorArgs, ImageItem.DATE_ORDER);
            if (cursor != null) {
                final int imageIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int imagePathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                if (cursor.moveToFirst()) {
                    do {
                        // Everything should be setup now
                        entry = new ImageItem();
                        entry.imageId = cursor.getLong(imageIdIndex);
                        entry.imagePath = cursor.getString(imagePathIndex);
                        // Rows with no path, or whose file is missing or empty on disk, are left
                        // out, so the list can be shorter than the bucket's MediaStore count.
                        if (entry.imagePath == null) {
                            continue;
                        }
                        final File imageFile = new File(entry.imagePath);
                        if (imageFile.exists() && imageFile.length() > 0) {
                            entries.add(entry);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Throwable t) {
            // Any failure while reading is logged, and the images gathered so far are returned.
            LogUtils.w(t);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return entries;
    }

    /**
     * 获取指定相册的图片对象
     *
     * @param context
     * @param bucketIds 相册 ID 列表
     * @return
     */
    public static List<ImageItem> getImagesFromAlbum(Context context, List<Long> bucketIds) {
        List<ImageItem> entries = new ArrayList<>();
        // Results are appended per bucket in list order, each newest first; a repeated bucket id
        // adds its images again, and a 0 adds every image.
        for (Long item : bucketIds) {
            entries.addAll(getImagesFromAlbum(context, item));
        }
        return entries;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public void display(@NonNull ImageLoader loader, @NonNull ImageView container, ImageSize size, BitmapDisplayConfig config, ImageLoader.ImageViewDisplayer displayer) {
        // Only thumbnails of items with an id other than INVALID_ID load by id; any other size, or
        // a path-only item, loads from the file path with the given config.
        if (size == ImageSize.Thumb && imageId != INVALID_ID) {
            loader.display(container, imageId, displayer);
        } else {
            loader.display(container, imagePath, config, displayer);
        }
    }

    @Override
    public int getWidth() {
        // The size is read from the file once and shared with getHeight; it is not refreshed if
        // imagePath later changes.
        if (imageSize == null) {
            imageSize = BitmapSizes.getImageSize(imagePath);
        }
        return imageSize[0];
    }

    @Override
    public int getHeight() {
        if (imageSize == null) {
            imageSize = BitmapSizes.getImageSize(imagePath);
        }
        return imageSize[1];
    }
}
