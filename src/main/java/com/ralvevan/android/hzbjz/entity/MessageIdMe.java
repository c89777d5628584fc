/*
 * Same id and create-time row as MessageIdHome, kept in its own "MessageIdMe" table.
 */
package com.ralvevan.android.hzbjz.entity;

import com.lidroid.xutils.db.annotation.Table;

import java.util.Calendar;

@Table(name = "MessageIdMe")
public class MessageIdMe extends MessageId {

    public MessageIdMe(long id, Calendar createAt) {
        super(id, createAt);
    }

    public MessageIdMe() {
        super();
    }

}
