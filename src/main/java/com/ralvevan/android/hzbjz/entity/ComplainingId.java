/*
 * Entity for the ComplainingId table, holding only the inherited _id in each row.
 */
package com.ralvevan.android.hzbjz.entity;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "ComplainingId")
public class ComplainingId extends BaseEntity {
}
