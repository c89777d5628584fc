/*
 * Stores message ids with their create times in the "MessageIdHome" table, separate from
 * MessageIdMe rows.
 */
package com.ralvevan.android.hzbjz.entity;

import com.lidroid.xutils.db.annotation.Table;

import java.util.Calendar;

@Table(name = "MessageIdHome")
public class MessageIdHome extends MessageId {

    public MessageIdHome(long id, Calendar createAt) {
        super(id, createAt);
    }

    public MessageIdHome() {
        super();
    }

}
