/*
 * Fetches one page of activities for either the message feed or the complaining feed and caches
 * them locally. A factory method fixes the type, and addParams sends the page size plus an
 * optional until cursor. onJsonSuccess then parses the data object and collects every user id it
 * mentions. It fetches the missing users synchronously, stores the records through the DAOs, and
 * keeps the sorted activities for getResult.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.AppDao;
import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Activity;
import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListRequest extends JsonProtocol {
	private static final int TYPE_MESSAGE = 1;
	private static final int TYPE_COMPLAINING = 2;
	/**
	 * Sent as the count parameter on every request.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Either TYPE_MESSAGE or TYPE_COMPLAINING, set by the two factory methods; it selects the
	 * path, which extra array is parsed and which DAO stores it.
	 */
	private int type;
	/**
	 * Paging cursor; -1 means no until parameter is sent.
	 */
	private long until;
	private List<Activity> activities;

	/**
	 * Leaves type at 0; the factories below set it right after calling this.
	 */
	protected ActivityListRequest(long until, AsyncCallbackTask.TaskCallback<List<Activity>> listener) {
		super(listener);
		this.until = until;
	}

	public static ActivityListRequest createMessageRequest(long until, AsyncCallbackTask.TaskCallback<List<Activity>> listener) {
        ActivityListRequest request = new ActivityListRequest(until, listener);
		request.type = TYPE_MESSAGE;
		return request;
	}

	public static ActivityListRequest createComplainingRequest(long until, AsyncCallbackTask.TaskCallback<List<Activity>> listener) {
        ActivityListRequest request = new ActivityListRequest(until, listener);
		request.type = TYPE_COMPLAINING;
		return request;
	}

	@Override
	protected void addParams(Map url) {
		url.put("count", PAGE_SIZE);
		// For example until = 1500 adds until=1500 next to count=20, while -1 sends only count=20.
		if (until != -1) {
			url.put("until", until);
		}
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
		JSONObject data = json.optJSONObject("data");
		JSONArray activitiesJson = data.optJSONArray("activities");
		// A set, so an id that appears in several activities, messages or loves lists is requested
		// only once.
		Set<Long> userIds = new HashSet<Long>();
		List<Activity> activities = new ArrayList<Activity>();
		// Raw list holding Message objects for the message type or Complaining objects for the
		// complaining type, handed as a whole to the matching DAO.
		List messages = new ArrayList();
		// Null entries in the array are skipped; a missing array leaves the activity list empty.
		if (activitiesJson != null)
			for (int i = 0; i < activitiesJson.length(); i++) {
				JSONObject jsonObject = activitiesJson.optJSONObject(i);
				if (jsonObject != null) {
					Activity activity = Activity.fromJSON(jsonObject);
					activities.add(activity);
					userIds.add(activity.userId);
				}
			}

		if (type == TYPE_MESSAGE) {
			JSONArray msgs = data.optJSONArray("messages");
			if (msgs != null) {
				for (int n = 0; n < msgs.length(); n++) {
					JSONObject jsonObject = msgs.optJSONObject(n);
					if (jsonObject != null) {
                        Message msg = Message.fromJSON(jsonObject);
						messages.add(msg);
						userIds.add(msg.userId);
						if (msg.loves != null) {
							// Users who loved or took part in a message are collected too, so
							// their records are fetched along with the authors.
							userIds.addAll(msg.loves);
						}
						if (msg.participants != null) {
							userIds.addAll(msg.participants);
						}
					}
				}
			}
		} else if (type == TYPE_COMPLAINING) {
			JSONArray complainings = data.optJSONArray("complainings");
			if (complainings != null) {
				for (int m = 0; m < complainings.length(); m++) {
					JSONObject jsonObject = complainings.optJSONObject(m);
					if (jsonObject != null) {
                        Complaining com = Complaining.fromJSON(jsonObject);
						messages.add(com);
						userIds.add(com.userId);
						if (com.loves != null) {
							userIds.addAll(com.loves);
						}
					}
				}
			}
		}

        // Runs on the current thread before anything is stored, so missing users are in UserDao
        // when the records are saved; the exception only signals that every collected id was
        // already local, so nothing needs fetching.
        try {
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
        }

		if (type == TYPE_MESSAGE) {
			MessageDao.insertOrUpdateAll(messages);
		} else if (type == TYPE_COMPLAINING) {
			GroupDao.insertOrUpdateAll(messages);
		}
		AppDao.insertOrUpdateAll(activities);
		// Sorted after saving, using Activity's own compareTo order; the sorted list is what
		// getResult returns.
		Collections.sort(activities);

		this.activities = activities;
	}

	@Override
	protected String notifyStart() {
		// Any type other than TYPE_MESSAGE maps to the complaining path.
		return type == TYPE_MESSAGE ? "s/message/activities" : "s/complaining/activities";
	}

	@Override
	protected HttpRequest.HttpMethod notifyCancelled() {
		return HttpRequest.HttpMethod.GET;
	}

    @Override
    protected Object getResult() {
        return getActivities();
    }

	protected List<Activity> getActivities() {
		return activities;
	}

}
