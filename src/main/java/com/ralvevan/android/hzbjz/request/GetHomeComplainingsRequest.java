/*
 * Fetches a page of complainings for the home feed, caches them with their ids and the users they
 * involve, and returns them sorted by creation time. When until equals LATEST_UNTIL, the request
 * sends no until parameter, clears the stored ComplainingId list before inserting the new ids, and
 * resets the unread complaining count. Any other until value adds its ids to those already stored.
 * Every handled response, even an empty one, bumps the refresh statistic.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.entity.ComplainingId;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHomeComplainingsRequest extends JsonProtocol {
    /**
     * Sentinel meaning no until bound; addParams and onJsonSuccess compare against it by value.
     */
    public static final int LATEST_UNTIL = -1;
    private static final String PATH = "s/home/complainings";
    private static final int DEFAULT_COUNT = 20;
    /**
     * Filled in place by onJsonSuccess and returned through createHttpClient, so it stays empty
     * when the response has no data.
     */
    private final List<Complaining> complainings = new ArrayList<>();
    private final long until;
    private final int count;

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    protected GetHomeComplainingsRequest(long until, int count,
                                         AsyncCallbackTask.TaskCallback<List<Complaining>> callback) {
        super(callback);
        this.until = until;
        // A count of 0 becomes 20. A negative count is kept as given and is later left out of the
        // parameters.
        this.count = count == 0 ? DEFAULT_COUNT : count;
    }

    public static GetHomeComplainingsRequest create(long until, int count,
                                                    AsyncCallbackTask.TaskCallback<List<Complaining>> callback) {
        return new GetHomeComplainingsRequest(until, count, callback);
    }

    @Override
    protected void onJsonSuccess(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("data");
        if (array != null && array.length() > 0) {
            Set<Long> userIds = new HashSet<>();
            Set<Long> complainingIds = new HashSet<>();
            int count = array.length();

            for (int i = 0; i < count; i++) {
                JSONObject jObj = array.optJSONObject(i);
                if (jObj != null) {
                    Complaining complaining = Complaining.fromJSON(jObj);
                    userIds.add(complaining.userId);
                    // Users in loves are fetched too, not only the authors.
                    userIds.addAll(complaining.loves);
                    complainings.add(complaining);
                    complainingIds.add(complaining._id);
                }
            }

            if (complainings.size() > 0) {
                GroupDao.insertOrUpdateAll(complainings);
            }

            // Only the LATEST_UNTIL request resets the id list: it drops every stored id and keeps
            // just this page's. A request with until set adds to the stored ids instead.
            if (until == LATEST_UNTIL) {
                IdDao.deleteAll(ComplainingId.class);
            }
            IdDao.insertIds(ComplainingId.class, complainingIds);

            // Sorting happens after the bulk save, so only the returned list is ordered by
            // createAtComparator.
            Collections.sort(complainings, Complaining.createAtComparator);

            try {
                // Runs after the local saves, so the complainings are already stored when
                // AllUsersFetchedException is thrown; that exception is caught and ignored.
                UserFetchRequest.newInstance(userIds, null).executeSync();
            } catch (UserFetchRequest.AllUsersFetchedException e) {
                // Do nothing
            }
        }

        // Sits outside the data check, so the refresh is counted even when the array is empty or
        // missing.
        StatsManager.getInstance().incGossipRefresh();
        if (until == LATEST_UNTIL) {
            UnreadManager.getInstance().clearComplainingNewCount();
        }
    }

    protected List<Complaining> createHttpClient() {
        return complainings;
    }

    @Override
    protected void addParams(Map map) {
        // until is sent only when it is not -1. count is sent only when positive, which after the
        // constructor leaves out only a negative value.
        if (until != LATEST_UNTIL) {
            map.put("until", until);
        }
        if (count > 0) {
            map.put("count", count);
        }
    }

    @Override
    protected String notifyStart() {
        return PATH;
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }
}
