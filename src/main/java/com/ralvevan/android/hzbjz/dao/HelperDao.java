/*
 * Empty data-access class whose private field keeps its own copy of the shared DbHelper reference.
 */
package com.ralvevan.android.hzbjz.dao;

import com.ralvevan.android.hzbjz.Hzb;

public class HelperDao extends EntityDao {
    private static DbHelper dbHelper = Hzb.getDbHelper();

}
