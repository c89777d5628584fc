/*
 * Orders question feeds by creation time, oldest first, by comparing the millisecond values of
 * their createAt calendars.
 */
package com.ralvevan.android.hzbjz.entity;

import java.util.Comparator;

final class QuestionFeedComparator implements Comparator<QuestionFeed> {
    public int compare(QuestionFeed q1, QuestionFeed q2) {
        long time1 = q1.createAt.getTimeInMillis(), time2 = q2.createAt.getTimeInMillis();
        return time1 > time2 ? 1 : (time1 < time2 ? -1 : 0);
    }
}
