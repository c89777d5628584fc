/*
 * Batch-fetches user records by id and saves them through UserDao. The factories and constructor
 * first pass the ids through a UserIdFilter, by default one that keeps only ids missing from
 * UserDao. If no ids are left they throw AllUsersFetchedException, so callers must catch it to
 * mean no request is needed. The remaining ids are POSTed under the id key, and onJsonSuccess
 * parses and saves the returned users.
 */
package com.ralvevan.android.hzbjz.request;

import android.support.annotation.NonNull;

import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于用户信息的获取. 请求前可以使用 {@code newInstance(ids)} 方法, 默认创建一个过滤本地用户的请求
 * ({@link LocalUserFilter}). 如果想增加额外的过滤参数, 请使用{@code newInstance(ids, filter)} 方法,
 * 自定义一个 {@link UserIdFilter}
 */
public class UserFetchRequest extends JsonProtocol<Void> {
	/**
	 * Shared by all requests from the two-argument factory; it has no state of its own.
	 */
	private static final LocalUserFilter defaultFilter = new LocalUserFilter();

	private Collection<Long> userIds;

	/**
	 * Do local filter and make request. You can provide your own {@linkplain
	 * UserIdFilter} by newInstance(ids, filter).
	 * 
	 * @param ids
	 *            user ids
	 * @param listener
	 *            {@code onSuccess}'s result is null. Use
	 *            {@link #onJsonSuccess(JSONObject)}.
	 * @throws AllUsersFetchedException
	 *            if every id was filtered out
	 */
	public static UserFetchRequest newInstance(Collection<Long> ids,
	        ValueListener<Void> listener) throws AllUsersFetchedException {
		return new UserFetchRequest(ids, defaultFilter, listener);
	}

	public static UserFetchRequest newInstance(Collection<Long> ids,
	        UserIdFilter filter, ValueListener<Void> listener)
	        throws AllUsersFetchedException {
		return new UserFetchRequest(ids, filter, listener);
	}

	protected UserFetchRequest(Collection<Long> ids, UserIdFilter usersFilter,
	        ValueListener<Void> listener) throws AllUsersFetchedException {
		super(listener);
		// Example: ids {1, 2, 2, 3} with user 2 already stored leave {1, 3}; if all three are
		// stored the set is empty and the exception is thrown before any request exists.
		this.userIds = usersFilter.filter(ids);
		if (userIds.size() == 0) {
			throw new AllUsersFetchedException();
		}
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
		JSONArray usersJson = json.optJSONArray("data");
		// A missing or empty data array saves nothing.
		if (usersJson != null && usersJson.length() > 0) {
			int length = usersJson.length();
			List<User> users = new ArrayList<User>(length);
			for (int i = 0; i < length; i++) {
				JSONObject singleUser = usersJson.optJSONObject(i);
				if (singleUser == null) {
					continue;
				}
				User user = User.fromJSON(singleUser);
				users.add(user);
			}
			UserDao.insertOrUpdateAll(users);
			// Logs how many users were parsed, after null entries were skipped.
			com.lidroid.xutils.util.LogUtils.d(users.size() + " Users fetched.");
		}
	}

	@Override
	protected void addParams(Map<String, Object> params) {
		params.put("id", userIds);
	}

	@Override
	protected String notifyStart() {
		return "s/batch/user";
	}

	@Override
	protected HttpRequest.HttpMethod notifyCancelled() {
		return HttpRequest.HttpMethod.POST;
	}

	public static class AllUsersFetchedException extends Exception {
		public AllUsersFetchedException() {
			super("All user has been fetched.");
		}
	}

	/**
	 * Filter ids.
	 */
	public static abstract class UserIdFilter {
		@NonNull
		public Collection<Long> filter(@NonNull Collection<Long> ids) {
			// A HashSet, so repeated ids collapse and the result's order is not that of the input.
			Set<Long> items = new HashSet<Long>();
			for (Long id : ids) {
				if (filterId(id)) {
					items.add(id);
				}
			}
			return items;
		}

		/**
		 * Returns true to keep an id for the request.
		 */
		protected abstract boolean filterId(long id);
	}

	private static class LocalUserFilter extends UserIdFilter {
		@Override
		public boolean filterId(long id) {
			// Keeps only ids with no local user record.
			return UserDao.getUserById(id) == null;
		}
	}
}
