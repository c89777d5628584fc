/*
 * Empty data-access class that adds nothing to the static helpers inherited from EntityDao.
 */
package com.ralvevan.android.hzbjz.dao;

public class ExtraDao extends EntityDao {
}
