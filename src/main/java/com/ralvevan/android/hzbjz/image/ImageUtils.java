/*
 * Decodes and shrinks image files on disk. decodeBounds reads only the dimensions,
 * calculateInSampleSize turns them into a power-of-two downsampling factor, and decodeFile
 * combines the two, retrying with coarser sampling after an out-of-memory error. compressImageFile
 * repeatedly decodes a file and re-encodes it as JPEG into the temp directory until it is below a
 * byte limit. It passes one Options object through every decodeFile call, so the sample factor
 * carries from one pass to the next.
 */
package com.ralvevan.android.hzbjz.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.ralvevan.android.hzbjz.util.AudioFiles;
import com.ralvevan.android.hzbjz.util.FileUtils;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    public static final int MAX_DECODE_WIDTH = 1024;
    public static final int MAX_DECODE_HEIGHT = 1024;

    public static final long MAX_FILE_SIZE = 512 * 1024;

    private ImageUtils() {
    }

    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) throws IllegalArgumentException {
        // -1 marks an unknown size, which is what BitmapFactory reports for a file it cannot
        // decode.
        if (width == -1 || height == -1) {
            throw new IllegalArgumentException("No valid original size!");
        }

        int inSampleSize = 1;
        // Example: 4000x3000 requested at 1024x1024 halves to 2000x1500. Both exceed 1024, so the
        // factor becomes 2; then 750 fails the test and 2 is returned. Images already within the
        // request keep 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static void recycleQuietly(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Returns null for a null or empty path or a missing file; otherwise only the bounds are
     * filled and no pixels are allocated.
     */
    public static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = null;
        if (path != null && path.length() > 0) {
            final File imageFile = new File(path);
            if (imageFile.exists()) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
            }
        }
        return options;
    }

    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        return decodeFile(path, reqWidth, reqHeight, null);
    }

    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight, @Nullable BitmapFactory.Options cachedOptions) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = decodeBounds(path);
        if (options != null) {
            // A -1 in either request means decode at full size, which makes the computed factor 1.
            if (reqWidth == -1 || reqHeight == -1) {
                reqWidth = options.outWidth;
                reqHeight = options.outHeight;
            }

            options.inJustDecodeBounds = false;
            // A positive factor from an earlier call is reused as is instead of being recomputed.
            if (cachedOptions != null && cachedOptions.inSampleSize > 0) {
                options.inSampleSize = cachedOptions.inSampleSize;
            } else {
                options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight,
                        reqWidth, reqHeight);
            }
            while (bitmap == null) {
                try {
                    bitmap = BitmapFactory.decodeFile(path, options);
                    // sometimes, SDK will return a null bitmap...
                    if (bitmap == null) {
                        // A null decode leaves the source file in place.
                        return null;
                    }
                } catch (OutOfMemoryError e) {
                    LogUtils.d("!!!!! OOM = " + options.inSampleSize);
                    // Each out-of-memory error doubles the factor and retries, cutting the pixel
                    // count to a quarter per attempt.
                    options.inSampleSize *= 2;
                }
            }

            if (cachedOptions != null) {
                // Writes the factor that worked back, so the next call with the same options
                // starts there.
                cachedOptions.inSampleSize = options.inSampleSize;
            }
        }

        return bitmap;
    }

    public static String compressImageFile(String path) {
        return compressImageFile(path, MAX_FILE_SIZE);
    }

    public static String compressImageFile(String path, long maxSize) {
        String result = null;
        List<String> tempFiles = new ArrayList<>();
        File file = new File(path);
        if (file.exists()) {
            BitmapFactory.Options options = decodeBounds(path);
            if (options != null) {
                long fileSize = file.length();
                // Files already under the limit come back as the original path, untouched.
                if (fileSize < maxSize) {
                    result = path;
                } else {
                    options.inJustDecodeBounds = false;
                    final long maxFileSize = maxSize;
                    final int maxDecodeWidth = MAX_DECODE_WIDTH;
                    final int maxDecodeHeight = MAX_DECODE_HEIGHT;
                    final int thresholdDecrement = 1;

                    String currentPath = path;
                    // Each pass re-encodes the previous output, so the factor compounds: a
                    // 4000x3000 file at factor 2 becomes 2000x1500, then 1000x750 on the next pass
                    // if it is still too large.
                    for (int index = 0; fileSize >= maxFileSize; index++) {
                        // save the current path
                        if (index != 0) {
                            tempFiles.add(currentPath);
                        }

                        Bitmap bitmap = decodeFile(currentPath, maxDecodeWidth, maxDecodeHeight,
                                options);
                        if (bitmap == null) {
                            for (String t : tempFiles) {
                                FileUtils.deleteQuietly(t);
                            }
                            // result is still null here, so a decode failure returns null after
                            // removing earlier temp files.
                            return result;
                        }

                        File temp = new File(AudioFiles.getTempDir(),
                                "compress_temp_" + System.currentTimeMillis() + ".png");
                        FileOutputStream os = null;
                        try {
                            os = FileUtils.openOutputStream(temp);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
                            currentPath = temp.getAbsolutePath();
                            fileSize = temp.length();
                            // A factor of 1 would re-encode at the same size, so it is raised to 2
                            // to make the next pass smaller.
                            if (options.inSampleSize == thresholdDecrement) {
                                options.inSampleSize *= 2;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtils.deleteQuietly(temp.getAbsolutePath());
                            for (String t : tempFiles) {
                                FileUtils.deleteQuietly(t);
                            }
                            return result;
                        } finally {
                            IOUtils.closeQuietly(os);
                            recycleQuietly(bitmap);
                        }

                        // Stops after at most 101 passes and returns the last output, even if it
                        // is still over the limit.
                        if (index >= 100) {
                            break;
                        }
                    }
                    result = currentPath;

                    if (tempFiles.size() > 0) {
                        for (String temp : tempFiles) {
                            FileUtils.deleteQuietly(temp);
                        }
                    }
                }
            }
        }
        return result;
    }
}
