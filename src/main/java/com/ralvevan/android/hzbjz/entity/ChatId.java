/*
 * Entity for the ChatId table, holding only the inherited _id in each row.
 */
package com.ralvevan.android.hzbjz.entity;

import com.lidroid.xutils.db.annotation.Table;

@Table(name="ChatId")
public class ChatId extends BaseEntity {

}
