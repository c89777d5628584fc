/*
 * Orders works by creation time, newest first: a later createAt sorts before an earlier one.
 */
package com.ralvevan.android.hzbjz.entity;

import java.util.Comparator;

final class WorksComparator implements Comparator<Works> {
    public int compare(Works w1, Works w2) {
        long time1 = w1.createAt.getTimeInMillis(), time2 = w2.createAt.getTimeInMillis();
        return time1 > time2 ? -1 : (time1 < time2 ? 1 : 0);
    }
}
