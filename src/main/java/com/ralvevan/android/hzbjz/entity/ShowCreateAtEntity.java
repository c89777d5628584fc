/*
 * Base entity adding a stored createAt column and a showCreateAt flag that @Transient keeps out of
 * the table.
 */
package com.ralvevan.android.hzbjz.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.Calendar;

public class ShowCreateAtEntity extends BaseEntity {
    @Column(column = "createAt")
    public Calendar createAt;

    @Transient
    public boolean showCreateAt;
}
