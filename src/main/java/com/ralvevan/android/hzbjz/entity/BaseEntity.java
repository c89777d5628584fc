/*
 * Base of the stored entities. Equality, hashing and ordering all rest on _id, which the database
 * does not auto-increment.
 */
package com.ralvevan.android.hzbjz.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public abstract class BaseEntity implements ColumnNameDef, Serializable, Comparable<BaseEntity> {

    public static final int INVALID_ID = -1;

    @Id(column = ID)
    @NoAutoIncrement
    public long _id;

    @Override
    public boolean equals(Object object) {
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        if (this == object) {
            return true;
        }

        // Two entities of the same concrete class are equal whenever their _id values match,
        // whatever their other fields hold.
        return _id == ((BaseEntity)object)._id;
    }

    @Override
    public int hashCode() {
        return (int) (_id ^ (_id >>> 32));
    }

    @Override
    public int compareTo(BaseEntity another) {
        // Sorts by descending _id: with ids 5 and 3, compareTo returns -1 for 5, so larger ids
        // come first.
        return _id > another._id ? -1 : _id < another._id ? 1 : 0;
    }
}
