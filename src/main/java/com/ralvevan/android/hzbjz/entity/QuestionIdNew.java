/*
 * Maps the QuestionIdNew table, with nothing beyond BaseEntity's fields.
 */
package com.ralvevan.android.hzbjz.entity;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "QuestionIdNew")
public class QuestionIdNew extends BaseEntity {

}
