/*
 * Orders messages by createAt descending, newest first, the reverse of
 * MessageCommentCreateAtComparator's oldest-first order.
 */
package com.ralvevan.android.hzbjz.entity;

import java.util.Comparator;

final class MessageCreateAtComparator implements Comparator<Message> {
    @Override
    public int compare(Message o1, Message o2) {
        long o1Time = o1.createAt.getTimeInMillis();
        long o2Time = o2.createAt.getTimeInMillis();
        return o1Time > o2Time ? -1 :
                o1Time < o2Time ? 1 : 0;
    }
}
