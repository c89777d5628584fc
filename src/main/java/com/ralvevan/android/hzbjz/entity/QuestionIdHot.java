/*
 * Maps the QuestionIdHot table, with only BaseEntity's inherited fields.
 */
package com.ralvevan.android.hzbjz.entity;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "QuestionIdHot")
public class QuestionIdHot extends BaseEntity {

}
