/*
 * Orders questions by _id, largest first; ternaries rather than subtraction keep long IDs from
 * overflowing an int result.
 */
package com.ralvevan.android.hzbjz.entity;

import java.util.Comparator;

final class QuestionIdDescComparator implements Comparator<Question> {
    @Override
    public int compare(Question q1, Question q2) {
        long id1 = q1._id;
        long id2 = q2._id;
        return id1 > id2 ? -1 : id1 < id2 ? 1 : 0;
    }
}
