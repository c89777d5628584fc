/*
 * Posts a text comment on a complaining item to "s/complaining/<id>/comment". On success the
 * returned comment is stored and the locally cached item's comment count is raised by one and
 * saved back. A stats counter is then incremented, and the comment is returned through getResult.
 * This request takes a TaskCallback rather than a ValueListener.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.entity.ComplainingComment;
import com.ralvevan.android.hzbjz.dao.ComplainingCommentDao;
import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Map;

import org.json.JSONObject;

public class ComplainingCommentRequest extends JsonProtocol {
	
	private long complainingId;
	private String text;
	private ComplainingComment comment;

	@Override
	protected Object getResult() {
		return createHttpClient();
	}

	public ComplainingCommentRequest(long complainingId, String text, AsyncCallbackTask.TaskCallback<ComplainingComment> callback) {
		super(callback);
		this.complainingId = complainingId;
		this.text = text;
	}
	
	protected ComplainingComment createHttpClient() {
		return comment;
	}

	@Override
	protected void onJsonSuccess(JSONObject object) {
		JSONObject dataObj = object.optJSONObject("data");	// 解析评论，然后插入到本地数据库
		ComplainingComment comment = ComplainingComment.fromJSON(dataObj);
		ComplainingCommentDao.insertOrUpdate(comment);
		
		// 投诉的评论数+1，不继续调用接口获取
		Complaining gossip = GroupDao.getEntityById(Complaining.class, complainingId);
		gossip.commentCount++;
		GroupDao.insertOrUpdate(gossip);
		
		// The counter goes up only after the comment and the count are both saved.
		StatsManager.getInstance().incGossipComment();
		
		this.comment = comment;
	}

	@Override
	protected void addParams(Map params) {
		params.put("text", text);
	}

	@Override
	protected String notifyStart() {
		// POST    s/complaining/<complaining-id>/comment
		return String.format("s/complaining/%d/comment", complainingId);
	}

	@Override
	protected HttpMethod notifyCancelled() {
		return HttpMethod.POST;
	}

}
