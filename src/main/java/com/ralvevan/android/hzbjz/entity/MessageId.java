/*
 * Base row pairing a message id with its create time; subclasses give it separate tables.
 */
package com.ralvevan.android.hzbjz.entity;

import com.lidroid.xutils.db.annotation.Column;

import java.util.Calendar;

public abstract class MessageId extends BaseEntity {

    @Column(column = "createAt")
    public Calendar createAt;

    public MessageId() {
    }

    public MessageId(long id, Calendar createAt) {
        this._id = id;
        this.createAt = createAt;
    }
}
