/*
 * Loves or un-loves a complaining item. Both actions use "s/complaining/<id>/love", with POST to
 * add and DELETE when cancelled is true. The reply's "data" array is stored as the item's love
 * string, and the users in its loves collection are fetched synchronously. The item is then saved
 * and returned through getResult. The stats counter is incremented only for a new love, not for a
 * cancellation.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

// 喜欢或取消喜欢投诉
public class ComplainingLoveRequest extends JsonProtocol {
	
	private long complainingId;
	private boolean cancelled;
	private Complaining complaining;

	@Override
	protected Object getResult() {
		return createHttpClient();
	}

	public ComplainingLoveRequest(long complainingId, boolean cancelled, AsyncCallbackTask.TaskCallback<Complaining> callback) {
		super(callback);
		this.complainingId = complainingId;
		this.cancelled = cancelled;
	}

	@Override
	protected void onJsonSuccess(JSONObject object) {
		JSONArray dataArr = object.optJSONArray("data");	// 获取当前投诉下的 userId，然后获取用户信息并插入数据库
		
		Complaining gossip = MessageDao.getEntityById(Complaining.class, complainingId);
		// The whole array is stored as its JSON text, and gossip.loves is read right after to find
		// the users to fetch.
		gossip.setLoveString(dataArr.toString());
		
		// Copying loves into a new HashSet drops duplicate ids before the user fetch.
		Set<Long> userIds = new HashSet<Long>();
		userIds.addAll(gossip.loves);
		try {
			// executeSync blocks until the fetch ends. AllUsersFetchedException is caught and
			// ignored, so the item is still saved below.
			UserFetchRequest.newInstance(userIds, null).executeSync();
		} catch (UserFetchRequest.AllUsersFetchedException e) {
		}
		GroupDao.insertOrUpdate(gossip);
		
		if (!cancelled) {
			StatsManager.getInstance().incGossipLove();
		}
		
		this.complaining = gossip;
	}

	@Override
	protected String notifyStart() {
		// POST    s/complaining/<complaining-id>/love
		return String.format("s/complaining/%d/love", complainingId);
	}

	@Override
	protected HttpMethod notifyCancelled() {
		// DELETE  s/complaining/<complaining-id>/love
		return cancelled ? HttpMethod.DELETE : HttpMethod.POST;
	}
	
	protected Complaining createHttpClient() {
		return complaining;
	}

}
