/*
 * Orders chats by the time from getSortDateTime, newest first; equal times return 0, so a stable
 * sort keeps their existing relative order.
 */
package com.ralvevan.android.hzbjz.entity;

import java.util.Comparator;

final class ChatSortDateComparator implements Comparator<Chat> {
    @Override
    public int compare(Chat o1, Chat o2) {
        long o1Time = o1.getSortDateTime().getTimeInMillis();
        long o2Time = o2.getSortDateTime().getTimeInMillis();
        return o1Time > o2Time ? -1 :
                o1Time < o2Time ? 1 : 0;
    }
}
