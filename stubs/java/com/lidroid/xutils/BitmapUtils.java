// Replacement of xUtils 2 (com.lidroid.xutils) for this app: image loading into views. http(s) URLs are
// downloaded into the disk cache dir (file name = MD5 of the URL), local paths are read directly,
// decoding is sampled down to the max size on a background pool, and results are posted to the main
// thread through an LRU memory cache. pauseTasks/resumeTasks hold back new loads (PauseOnScrollListener).
package com.lidroid.xutils;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });

    private interface Loader {
        Bitmap load(BitmapLoadFrom[] from) throws IOException;
    }

    private final Context context;
    private final File diskCacheDir;
    private final LruCache<String, Bitmap> memoryCache;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    private final Map<View, Object> pending = new WeakHashMap<>();
    private final List<Runnable> paused = new ArrayList<>();
    private boolean pausedState;

    public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent, int diskCacheSize) {
        this.context = context;
        this.diskCacheDir = diskCachePath != null ? new File(diskCachePath) : context.getCacheDir();
        // An out-of-range percent is clamped to 0.05–0.8 here, whereas xUtils throws
        // IllegalArgumentException; diskCacheSize is never used, so unlike xUtils the disk cache
        // has no size limit.
        float percent = Math.max(0.05f, Math.min(0.8f, memoryCachePercent));
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * percent)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void configDefaultLoadingImage(int resId) {
        defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
    }

    public void configDefaultLoadFailedImage(int resId) {
        defaultConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        defaultConfig.setBitmapConfig(config);
    }

    public void configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
        defaultConfig.setBitmapMaxSize(maxWidth, maxHeight);
    }

    public BitmapDisplayConfig cloneDefaultDisplayConfig() {
        return defaultConfig.cloneNew();
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config,
            BitmapLoadCallBack<T> callBack) {
        BitmapDisplayConfig cfg = config == null ? defaultConfig : config;
        int w = cfg.getBitmapMaxWidth();
        int h = cfg.getBitmapMaxHeight();
        if (w <= 0 || h <= 0) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            w = container.getWidth() > 0 ? container.getWidth() : lp != null && lp.width > 0 ? lp.width : 0;
            h = container.getHeight() > 0 ? container.getHeight() : lp != null && lp.height > 0 ? lp.height : 0;
        }
        int[] size = maxSize(w, h);
        start(container, uri, uri + "#" + size[0] + "x" + size[1], cfg, callBack,
                from -> decode(uri, size, cfg.getBitmapConfig(), from));
    }

    /** Shows the MediaStore mini thumbnail of the image with the given id. */
    public void display(ImageView container, long mediaStoreImageId, BitmapLoadCallBack<ImageView> callBack) {
        String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStoreImageId)
                .toString();
        start(container, uri, uri + "#thumb", defaultConfig, callBack, from -> {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = defaultConfig.getBitmapConfig();
            return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), mediaStoreImageId,
                    MediaStore.Images.Thumbnails.MINI_KIND, o);
        });
    }

    /** Loads and decodes synchronously; returns null on failure. */
    public Bitmap loadBitmap(String uri, BitmapDisplayConfig config) {
        BitmapDisplayConfig cfg = config == null ? defaultConfig : config;
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        int[] size = maxSize(cfg.getBitmapMaxWidth(), cfg.getBitmapMaxHeight());
        String key = uri + "#" + size[0] + "x" + size[1];
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap == null) {
            try {
                bitmap = decode(uri, size, cfg.getBitmapConfig(), new BitmapLoadFrom[1]);
            } catch (IOException | RuntimeException e) {
                Log.w("BitmapUtils", "load failed: " + uri, e);
            }
            if (bitmap != null) {
                memoryCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public void pauseTasks() {
        pausedState = true;
    }

    public void resumeTasks() {
        pausedState = false;
        for (Runnable r : paused) {
            EXECUTOR.execute(r);
        }
        paused.clear();
    }

    private <T extends View> void start(T container, String uri, String key, BitmapDisplayConfig cfg,
            BitmapLoadCallBack<T> callBack, Loader loader) {
        Bitmap cached = TextUtils.isEmpty(uri) ? null : memoryCache.get(key);
        pending.remove(container);
        if (cached != null) {
            completed(container, uri, cached, cfg, callBack, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        // The loading drawable is set directly even when a callback is given, and onPreLoad,
        // onLoadStarted and onLoading are never called, unlike in xUtils.
        setDrawable(container, cfg.getLoadingDrawable());
        if (TextUtils.isEmpty(uri)) {
            failed(container, uri, cfg, callBack);
            return;
        }
        Object token = new Object();
        pending.put(container, token);
        Runnable task = () -> {
            BitmapLoadFrom[] from = {BitmapLoadFrom.URI};
            Bitmap bitmap = null;
            try {
                bitmap = loader.load(from);
            } catch (IOException | RuntimeException e) {
                Log.w("BitmapUtils", "load failed: " + uri, e);
            }
            if (bitmap != null) {
                memoryCache.put(key, bitmap);
            }
            Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (pending.get(container) != token) {
                    return;
                }
                pending.remove(container);
                if (result != null) {
                    completed(container, uri, result, cfg, callBack, from[0]);
                } else {
                    failed(container, uri, cfg, callBack);
                }
            });
        };
        if (pausedState) {
            paused.add(task);
        } else {
            EXECUTOR.execute(task);
        }
    }

    private <T extends View> void completed(T container, String uri, Bitmap bitmap, BitmapDisplayConfig cfg,
            BitmapLoadCallBack<T> callBack, BitmapLoadFrom from) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, cfg, from);
        } else if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private <T extends View> void failed(T container, String uri, BitmapDisplayConfig cfg,
            BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, cfg.getLoadFailedDrawable());
        } else {
            setDrawable(container, cfg.getLoadFailedDrawable());
        }
    }

    private static void setDrawable(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }

    private int[] maxSize(int w, int h) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{w > 0 ? w : dm.widthPixels, h > 0 ? h : dm.heightPixels};
    }

    private Bitmap decode(String uri, int[] max, Bitmap.Config config, BitmapLoadFrom[] from) throws IOException {
        File file;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            file = new File(diskCacheDir, new MD5FileNameGenerator().generate(uri));
            if (file.isFile() && file.length() > 0) {
                from[0] = BitmapLoadFrom.DISK_CACHE;
            } else {
                download(uri, file);
            }
        } else {
            file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
            if (!file.isFile()) {
                throw new FileNotFoundException(uri);
            }
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        int sample = 1;
        while (o.outWidth / sample > max[0] || o.outHeight / sample > max[1]) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        o.inPreferredConfig = config;
        return BitmapFactory.decodeFile(file.getPath(), o);
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            file.getParentFile().mkdirs();
            File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("cannot write " + file);
            }
        } finally {
            conn.disconnect();
        }
    }
}
