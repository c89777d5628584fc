/*
 * Orders complaining comments by createAt ascending, so the earliest comment comes first; both
 * comments need a non-null createAt for compare to work.
 */
package com.ralvevan.android.hzbjz.entity;

import java.util.Comparator;

final class ComplainingCommentCreateAtComparator implements Comparator<ComplainingComment> {
    @Override
    public int compare(ComplainingComment o1, ComplainingComment o2) {
        long o1Time = o1.createAt.getTimeInMillis();
        long o2Time = o2.createAt.getTimeInMillis();
        return o1Time > o2Time ? 1 :
                o1Time < o2Time ? -1 : 0;
    }
}
