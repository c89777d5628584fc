package com.ralvevan.android.hzbjz.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.util.ThemeHelper;
import com.ralvevan.android.hzbjz.util.AudioFiles;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

/**
 * 图片显示加载工具类
 */
public class ImageLoader {

    /**
     * 1024 * 1024 * 20 = 20,971,520 bytes. It is passed as the last BitmapUtils constructor
     * argument both here and in loadBitmapSync.
     */
    private static final int DEFAULT_CACHE_SIZE = 1024 * 1024 * 20;
    private com.lidroid.xutils.BitmapUtils bitmapUtils;
    private Context context;
    private Resources resources;

    public ImageLoader() {
        this(R.drawable.image_view_place_holder);
    }

    /**
     * 初始化配置, 创建 BitmapUtils 对象
     *
     * @param placeholderRes 默认显示占位图, 以及加载失败显示的图片的资源 id
     */
    public ImageLoader(@DrawableRes int placeholderRes) {
        this.context = ThemeHelper.getThemeContext();
        this.resources = context.getResources();
        // The 0.5f and DEFAULT_CACHE_SIZE arguments are repeated in loadBitmapSync, so change both
        // places together.
        bitmapUtils = new com.lidroid.xutils.BitmapUtils(context, AudioFiles.getImageDir(), 0.5f, DEFAULT_CACHE_SIZE);
        // The same drawable is shown while loading and after a failure, so a failed load looks the
        // same as one still in progress.
        bitmapUtils.configDefaultLoadingImage(placeholderRes);
        bitmapUtils.configDefaultLoadFailedImage(placeholderRes);
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha. A 1000x1000
        // image needs about 2 MB instead of 4 MB, but any transparency is lost.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    public Resources getResources() {
        return resources;
    }

    /**
     * 获取指定占位图的 BitmapDisplayConfig 对象
     *
     * @param placeholderRes 加载图片显示的占位图
     * @return BitmapDisplayConfig 对象
     */
    public BitmapDisplayConfig getConfigForPlaceholder(@DrawableRes int placeholderRes) {
        // This works on a clone, so the new placeholder does not change the defaults used by the
        // other display overloads.
        BitmapDisplayConfig config = bitmapUtils.cloneDefaultDisplayConfig();
        config.setLoadFailedDrawable(resources.getDrawable(placeholderRes));
        config.setLoadingDrawable(resources.getDrawable(placeholderRes));
        return config;
    }

    /**
     * 本地图片加载过程中或者加载完成之后，对显示图片的 View 进行处理的 ImageViewDisplayer
     */
    public static abstract class ImageViewDisplayer extends BitmapLoadCallBack<ImageView> {
    }

    /**
     * 显示本地图片
     *
     * @param container 加载后用来显示图片的 View
     * @param path      本地图片的路径
     * @param displayer 本地图片加载过程中或者加载完成之后，对显示图片的 View 进行处理的 ImageViewDisplayer
     */
    public void display(ImageView container, String path, ImageViewDisplayer displayer) {
        bitmapUtils.display(container, path, displayer);
    }

    /**
     * 显示本地图片
     *
     * @param container 加载后用来显示图片的 View
     * @param id        本地相册图片的 id
     * @param displayer 本地图片加载过程中或者加载完成之后，对显示图片的 View 进行处理的 ImageViewDisplayer
     */
    public void display(ImageView container, long id, ImageViewDisplayer displayer) {
        bitmapUtils.display(container, id, displayer);
    }

    /**
     * 显示本地图片并指定占位图
     *
     * @param container      加载后用来显示图片的 View
     * @param path           本地图片的路径
     * @param placeholderRes 加载图片显示的占位图
     * @param displayer      本地图片加载过程中或者加载完成之后，对显示图片的 View 进行处理的 ImageViewDisplayer
     */
    public void display(ImageView container, String path, @DrawableRes int placeholderRes, ImageViewDisplayer displayer) {
        BitmapDisplayConfig config = getConfigForPlaceholder(placeholderRes);
        bitmapUtils.display(container, path, config, displayer);
    }

    /**
     * 显示本地图片
     *
     * @param container 加载后用来显示图片的 View
     * @param path      本地图片的路径
     * @param config    BitmapDisplayConfig 对象
     * @param displayer 本地图片加载过程中或者加载完成之后，对显示图片的 View 进行处理的 ImageViewDisplayer
     */
    public void display(ImageView container, String path, BitmapDisplayConfig config, ImageViewDisplayer displayer) {
        bitmapUtils.display(container, path, config, displayer);
    }

    /**
     * 获取一个滚动监听，暂停滚动过程中图片的加载
     *
     * @param orig 原有的监听，可以为 null
     * @return 可以设置给 ListView 的监听
     */
    public AbsListView.OnScrollListener getPauseScrollListener(@Nullable AbsListView.OnScrollListener orig) {
        // The arguments false then true mean loading pauses only during a fling, not during a
        // touch scroll. orig still receives every scroll event.
        return new PauseOnScrollListener(bitmapUtils, false, true, orig);
    }

    /**
     * 生成同步加载的位图
     *
     * @param path        本地图片路径
     * @param placeholder 占位图
     * @param maxWidth    最大宽度
     * @param maxHeight   最大高度
     * @return 本地图片位图
     */
    public static Bitmap loadBitmapSync(String path, @DrawableRes int placeholder, int maxWidth, int maxHeight) {
        // This blocks the calling thread while decoding. A fresh BitmapUtils is built on each
        // call, so the max size set here stays local to this load. When path is null or empty, or
        // the load returns null, the placeholder is decoded instead, and decodeResource itself may
        // return null.
        Bitmap res;
        Context context = ThemeHelper.getThemeContext();
        if (!TextUtils.isEmpty(path)) {
            com.lidroid.xutils.BitmapUtils bitmapUtils = new com.lidroid.xutils.BitmapUtils(context, AudioFiles.getImageDir(), 0.5f, DEFAULT_CACHE_SIZE);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            bitmapUtils.configDefaultBitmapMaxSize(maxWidth, maxHeight);
            res = bitmapUtils.loadBitmap(path, null);
            if (res != null) {
                return res;
            }
        }
        res = BitmapFactory.decodeResource(context.getResources(), placeholder);
        return res;
    }
}
