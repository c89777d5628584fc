/*
 * Builds a composite avatar for a group chat: up to four member thumbnails are cropped to circles
 * on a 144-pixel square with a light gray background and saved as a JPEG in the chat icon
 * directory. generateIcon gathers the avatar paths and names the output through getIconPathForChat
 * from the chat id and a hash of those paths. It reuses the chat's existing file when that name is
 * unchanged. Circle positions come from getLayout, which computes them once per member count and
 * keeps them in a static cache.
 */
package com.ralvevan.android.hzbjz.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.util.AudioFiles;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class IconGenerator {

    private static final int MAX_MEMBERS = 4;
    private static final int ICON_SIZE = 144;
    private static final String ICON_NAME_FORMAT = "%d.%s.icon";
    private static final int BORDER_COLOR = Color.LTGRAY;

    private static final MD5FileNameGenerator digester = new MD5FileNameGenerator();

    /**
     * Keyed by member count 1 to 4; entries are built lazily on first use and never replaced.
     */
    private static final SparseArray<IconLayout> layoutCache = new SparseArray<>(MAX_MEMBERS);

    private IconGenerator() {
    }

    public static String generateIcon(Chat chat) {
        // A null chat, or a chat of type 1 or 10, gets no generated icon.
        if (chat == null || chat.type == 1 || chat.type == 10) {
            return null;
        }

        int membersCount = Math.min(MAX_MEMBERS, chat.members.size());
        IconLayout layout = getLayout(membersCount);
        if (layout == null) {
            return null;
        }

        List<String> memberAvatarPaths = new ArrayList<>(membersCount);
        for (int i = 0; i < membersCount; ++i) {
            User user = UserDao.getUserById(chat.members.get(i));
            // A member with no stored user or icon gets an empty path; it still fills a circle and
            // still counts in the key's numeric prefix.
            String path = "";
            if (user != null && user.icon != null) {
                path = user.icon.getUrl(Image.THUMB_URL_INDEX);
            }
            memberAvatarPaths.add(path);
        }

        // Equal avatar paths give an equal name, so an unchanged icon is reused; a changed avatar
        // gives a new name and the old file is deleted below.
        String outputPath = getIconPathForChat(chat._id, memberAvatarPaths);
        if (!TextUtils.isEmpty(chat.generatedIconPath)) {
            File file = new File(chat.generatedIconPath);
            if (file.exists()) {
                // there already exists an icon
                if (outputPath.equals(chat.generatedIconPath)) {
                    return outputPath;
                }

                file.delete();
            }
        }

        Bitmap result;
        FileOutputStream os = null;
        try {
            // Any Throwable from here on, including an out-of-memory error, is logged and ends in
            // a null return; the stream is closed either way.
            result = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(result);

            for (int i = 0; i < membersCount; ++i) {
                RectF rect = layout.rects[i];
                Bitmap avatar = ImageLoader.loadBitmapSync(memberAvatarPaths.get(i),
                        R.drawable.ic_default_user_icon,
                        layout.getRadiusInt(), layout.getRadiusInt());

                Rect imageRect = new Rect(0, 0, avatar.getWidth(), avatar.getHeight());
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(BORDER_COLOR);
                // Each avatar is drawn in its own layer: the gray oval acts as a mask, and SRC_IN
                // keeps avatar pixels only where the oval is opaque, giving a round crop that
                // restoreToCount composites back onto the icon.
                int layer = canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
                canvas.drawOval(rect, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(avatar, imageRect, rect, paint);
                canvas.restoreToCount(layer);
            }

            Paint backgroundPaint = new Paint();
            // DST_OVER paints only behind what is already drawn, filling the gaps between circles
            // with gray; JPEG keeps no alpha, so these areas need a defined color.
            backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            backgroundPaint.setColor(BORDER_COLOR);
            canvas.drawRect(0, 0, ICON_SIZE, ICON_SIZE, backgroundPaint);

            os = new FileOutputStream(new File(outputPath));
            result.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return outputPath;
        } catch (Throwable e) {
            LogUtils.e("Failed to create icon", e);
        } finally {
            IOUtils.closeQuietly(os);
        }

        return null;
    }

    private static IconLayout getLayout(int memberCount) {
        if (memberCount < 1) {
            return null;
        }

        if (memberCount > MAX_MEMBERS) {
            memberCount = MAX_MEMBERS;
        }

        IconLayout iconLayout = layoutCache.get(memberCount);
        if (iconLayout == null) {
            iconLayout = new IconLayout();
            if (memberCount == 4) {
                // Four touching circles in a 2x2 grid around the center: r = (sqrt2 - 1) * 72 ≈
                // 29.82 makes r * (sqrt2 + 1) = 72, so the group just fits the icon's inscribed
                // circle and spans about 12.35 to 131.65.
                iconLayout.radius = (float) ((Math.sqrt(2) - 1) * ICON_SIZE / 2);
                float left = ICON_SIZE / 2 - iconLayout.radius * 2;
                float mid = ICON_SIZE / 2;
                float right = ICON_SIZE / 2 + iconLayout.radius * 2;
                iconLayout.rects = new RectF[4];
                iconLayout.rects[0] = new RectF(left, left, mid, mid);
                iconLayout.rects[1] = new RectF(mid, left, right, mid);
                iconLayout.rects[2] = new RectF(left, mid, mid, right);
                iconLayout.rects[3] = new RectF(mid, mid, right, right);
            } else if (memberCount == 3) {
                float sqrt3 = (float) Math.sqrt(3);
                // With r = (2 * sqrt3 - 3) * 72 ≈ 33.42, one circle touches the top edge at the
                // center. The other two sit sqrt3 * r lower and r to either side, so each pair of
                // centers is 2r apart and the circles touch.
                iconLayout.radius = (float) ((2 * sqrt3 - 3) * ICON_SIZE / 2);
                iconLayout.rects = new RectF[3];
                iconLayout.rects[0] = new RectF(ICON_SIZE / 2 - iconLayout.radius, 0,
                        ICON_SIZE / 2 + iconLayout.radius, 2 * iconLayout.radius);
                iconLayout.rects[1] = new RectF(ICON_SIZE / 2 - 2 * iconLayout.radius,
                        (float) (sqrt3 * iconLayout.radius),
                        ICON_SIZE / 2,
                        (float) ((sqrt3 + 2) * iconLayout.radius));
                iconLayout.rects[2] = new RectF(ICON_SIZE / 2,
                        (float) (sqrt3 * iconLayout.radius),
                        ICON_SIZE / 2 + 2 * iconLayout.radius,
                        (float) ((sqrt3 + 2) * iconLayout.radius));
            } else if (memberCount == 2) {
                // Integer arithmetic gives r = 36: two circles side by side, each 72 wide,
                // centered vertically.
                iconLayout.radius = ICON_SIZE / 2 / 2;
                iconLayout.rects = new RectF[2];
                iconLayout.rects[0] = new RectF(0, ICON_SIZE / 2 - iconLayout.radius,
                        ICON_SIZE / 2, ICON_SIZE / 2 + iconLayout.radius);
                iconLayout.rects[1] = new RectF(ICON_SIZE / 2, ICON_SIZE / 2 - iconLayout.radius,
                        ICON_SIZE, ICON_SIZE / 2 + iconLayout.radius);
            } else if (memberCount == 1) {
                iconLayout.radius = ICON_SIZE / 2;
                iconLayout.rects = new RectF[1];
                iconLayout.rects[0] = new RectF(0, 0, ICON_SIZE, ICON_SIZE);
            }
            layoutCache.put(memberCount, iconLayout);
        }

        return iconLayout;
    }

    private static class IconLayout {
        float radius;
        RectF[] rects;

        int getRadiusInt() {
            // Floors the radius to whole pixels, e.g. 29.82 becomes 29; this value is used as the
            // requested avatar width and height.
            return (int) Math.floor(radius);
        }
    }

    /**
     * The key is the path count, a dash and the non-empty paths joined without separators, e.g.
     * 2-ab for paths a and b. Its digest and the chat id then fill the pattern chatId.hash.icon.
     */
    public static String getIconPathForChat(long chatId, List<String> membersAvatarPaths) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.valueOf(membersAvatarPaths.size())).append("-");
        for (String path : membersAvatarPaths) {
            if (!TextUtils.isEmpty(path)) {
                builder.append(path);
            }
        }

        String hash = digester.generate(builder.toString());
        if (TextUtils.isEmpty(hash)) {
            hash = String.valueOf(System.currentTimeMillis());
        }

        String filename = String.format(ICON_NAME_FORMAT, chatId, hash);
        return AudioFiles.getChatIconDir() + File.separator + filename;
    }
}
