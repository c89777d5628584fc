/*
 * Groups the device's MediaStore images into albums by bucket, reading one cursor row per image
 * and counting rows per bucket. loadImageAlbums does the work. getDefaultAlbum and getAlbumById
 * call it with a row limit of one, and getAlbumById falls back to the default album. Rows arrive
 * newest first, so each album keeps the image id and folder of its most recently added picture.
 */
package com.ralvevan.android.hzbjz.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageAlbum implements Serializable {

    public String bucketName;
    public long bucketId;
    public long imageId;
    public int imageCount;
    public String dirPath;

    ImageAlbum() {
    }

    /**
     * Two albums match when both bucket id and display name match; the loader relies on this to
     * merge rows into one album.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null && o instanceof ImageAlbum) {
            equal = this == o;
            if (!equal) {
                final ImageAlbum entry = (ImageAlbum)o;
                equal = bucketId == entry.bucketId && TextUtils.equals(bucketName, entry.bucketName);
            }
        }
        return equal;
    }

    public static ImageAlbum getDefaultAlbum(Context context) {
        List<ImageAlbum> entries = loadImageAlbums(context, 0, 1);
        return entries.size() > 0 ? entries.get(0) : null;
    }

    /**
     * A non-null result always has imageCount 1 because the query is limited to one row. An id
     * with no usable image also yields the default album, which is null when the store has no
     * images.
     */
    public static ImageAlbum getAlbumById(Context context, long bucketId) {
        if (bucketId <= 0) {
            return getDefaultAlbum(context);
        } else {
            List<ImageAlbum> entries = loadImageAlbums(context, bucketId, 1);
            return entries.size() > 0 ? entries.get(0) : getDefaultAlbum(context);
        }
    }

    public static List<ImageAlbum> loadImageAlbums(Context context) {
        return loadImageAlbums(context, 0, 0);
    }

    /**
     * A size of 0 means no limit. Otherwise the limit counts image rows, not albums, so size 1
     * returns only the album holding the newest image, and size 10 may return fewer than 10
     * albums.
     */
    public static List<ImageAlbum> loadImageAlbums(Context context, long bucketId, int size) {
        List<ImageAlbum> entries = new ArrayList<>();
        ImageAlbum entry;

        String[] queryProject = {
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
        };

        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String sortOrder = ImageItem.DATE_ORDER;
        // The limit rides on the sort order string because the query call takes no separate limit
        // argument.
        if (size != 0) {
            sortOrder = sortOrder + " LIMIT " + size;
        }

        String selector = null;
        String[] selectorArgs = null;
        if (bucketId > 0) {
            selector = ImageItem.BUCKET_SELECTION;
            selectorArgs = ImageItem.getSelectorArgs(bucketId);
        }

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(contentUri, queryProject, selector, selectorArgs, sortOrder);
            if (cursor != null) {
                final int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                final int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                final int imageIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int imagePathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                // Counts are kept per bucket id and copied into imageCount only after the cursor
                // is drained.
                LongSparseArray<Integer> countMap = new LongSparseArray<>();

                if (cursor.moveToFirst()) {
                    do {
                        entry = new ImageAlbum();
                        entry.bucketId = cursor.getLong(bucketIdIndex);
                        entry.bucketName = cursor.getString(bucketNameIndex);
                        entry.imageId = cursor.getLong(imageIdIndex);
                        String path = cursor.getString(imagePathIndex);
                        // A row without a path neither creates an album nor adds to a count;
                        // continue in the do-while still advances the cursor.
                        if (path == null) {
                            continue;
                        }
                        // A path with no separator throws here. The catch below logs it and
                        // returns the albums gathered so far, each with imageCount still 0.
                        entry.dirPath = path.substring(0, path.lastIndexOf(File.separatorChar));

                        // The first row seen for a bucket, its newest image, becomes the album,
                        // and later rows only raise its count; for three images in one bucket the
                        // count goes 1, 2, 3.
                        if (!entries.contains(entry)) {
                            countMap.put(entry.bucketId, 1);
                            entries.add(entry);
                        } else {
                            int oldCount = countMap.get(entry.bucketId);
                            countMap.put(entry.bucketId, oldCount + 1);
                        }
                    } while (cursor.moveToNext());
                }

                for (ImageAlbum item : entries) {
                    item.imageCount = countMap.get(item.bucketId);
                }
            }
        } catch (Throwable t) {
            LogUtils.w(t);
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        return entries;
    }
}
