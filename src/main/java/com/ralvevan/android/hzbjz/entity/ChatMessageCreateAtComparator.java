/*
 * Orders chat messages by creation time, oldest first, comparing the millisecond values so gaps
 * wider than the int range cannot overflow.
 */
package com.ralvevan.android.hzbjz.entity;

import java.util.Comparator;

final class ChatMessageCreateAtComparator implements Comparator<ChatMessage> {
    @Override
    public int compare(ChatMessage o1, ChatMessage o2) {
        long o1Time = o1.createAt.getTimeInMillis();
        long o2Time = o2.createAt.getTimeInMillis();
        return o1Time > o2Time ? 1 :
                o1Time < o2Time ? -1 : 0;
    }
}
