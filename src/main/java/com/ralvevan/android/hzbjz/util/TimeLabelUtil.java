/*
 * For a window of a list, marks which items show their creation time. An item is marked when more
 * than SHOW_GAP_MILLIS has passed since the item just before it.
 */
package com.ralvevan.android.hzbjz.util;

import com.ralvevan.android.hzbjz.entity.ShowCreateAtEntity;

import java.util.List;

public final class TimeLabelUtil {
    private static final long SHOW_GAP_MILLIS = 300000L; /* 300 seconds */
    public static void onDataChanged(List<? extends ShowCreateAtEntity> entities, int start, int limit) {
        int end = Math.min(entities.size(), start + limit);
        ShowCreateAtEntity prev;
        int cur = start;
        // When start is 0, the first item is always marked; otherwise item start-1 is the
        // baseline. For example, times 10:00, 10:03 and 10:09 give true, false, true.
        if (cur == 0) {
            entities.get(0).showCreateAt = true;
            cur++;
        }
        prev = entities.get(cur - 1);
        for (; cur < end; cur++) {
            ShowCreateAtEntity entity = entities.get(cur);
            long gap = entity.createAt.getTimeInMillis() - prev.createAt.getTimeInMillis();
            if (gap > SHOW_GAP_MILLIS) {
                entity.showCreateAt = true;
            } else {
                entity.showCreateAt = false;
            }
            prev = entity;
        }
    }
}
