/*
 * Reads users by id, builds the contact list from stored contact ids, and adjusts a user's coin
 * count.
 */
package com.ralvevan.android.hzbjz.dao;

import com.ralvevan.android.hzbjz.entity.ContactId;
import com.ralvevan.android.hzbjz.entity.User;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends EntityDao {

    public static User getUserById(long id) {
        return getEntityById(User.class, id);
    }

    public static List<User> loadContacts() {
        // Takes at most the 200 largest contact ids. An id with no User row adds a null entry to
        // the list.
        List<Long> idList = IdDao.getIds(ContactId.class, 0L, 200);
        List<User> contactList = new ArrayList<>();
        for (long id : idList) {
            contactList.add(getUserById(id));
        }
        return contactList;
    }

    /**
     * Reads the user, adds the diff and saves the row. A missing user is ignored, and a negative
     * diff lowers the balance: coin 10 with diff -3 stores 7.
     */
    public static void updateCoin(long userId, int coinDiff) {
        User user = getUserById(userId);
        if (user == null) {
            return;
        }
        user.coin = user.coin + coinDiff;
        insertOrUpdate(user);
    }
}
