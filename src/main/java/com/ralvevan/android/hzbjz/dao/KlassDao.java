/*
 * Looks up one Klass row by id, giving null if it is absent or the read fails.
 */
package com.ralvevan.android.hzbjz.dao;

import com.ralvevan.android.hzbjz.entity.Klass;

public class KlassDao extends EntityDao {

    public static Klass getKlassById(long id) {
        return getEntityById(Klass.class, id);
    }
}
