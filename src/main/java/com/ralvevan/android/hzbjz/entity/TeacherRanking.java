/*
 * Holds a teacher leaderboard for one scope, parsed by fromJSON from a JSON object whose users
 * array lists uid, ranking and coin. It has no table mapping, and each lookup walks the users list
 * from the start.
 */
package com.ralvevan.android.hzbjz.entity;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TeacherRanking {
    public String scope;

    public static class Item {
        public long userId;
        public int ranking;
        public int coin;
    }

    public List<Item> users = new ArrayList<>();

    /** @return 某老师的排名 */
    public int getUserRanking(long userId) {
        for (Item user : users) {
            if (user.userId == userId) {
                return user.ranking;
            }
        }
        // Gives -1 when no item has this ID; if an ID appears twice, the first item's ranking is
        // returned.
        return -1;
    }

    /** @return 所有老师的ID */
    public Set<Long> getUserIds() {
        // Duplicate IDs in users collapse to one entry in the set.
        Set<Long> userIds = new HashSet<>();
        for (Item user : users) {
            userIds.add(user.userId);
        }
        return userIds;
    }

    @NonNull
    public static TeacherRanking fromJSON(JSONObject jsonObject) {
        TeacherRanking teacherRanking = new TeacherRanking();
        teacherRanking.scope = jsonObject.optString("scope");
        JSONArray jsonArray = jsonObject.optJSONArray("users");
        // A missing users array leaves users empty instead of failing.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                Item user = new Item();
                user.userId = jsonObject1.optLong("uid");
                user.ranking = jsonObject1.optInt("ranking");
                user.coin = jsonObject1.optInt("coin");
                teacherRanking.users.add(user);
            }
        }
        return teacherRanking;
    }
}
