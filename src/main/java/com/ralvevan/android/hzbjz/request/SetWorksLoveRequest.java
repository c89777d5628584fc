/*
 * Loves or unloves a works item with POST or DELETE on its love path. The returned data array
 * replaces the love list of the stored Works, and the users it names are fetched synchronously.
 * The Works is then saved through ExportDao and returned by getResult.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.ExportDao;
import com.ralvevan.android.hzbjz.entity.Works;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetWorksLoveRequest extends JsonProtocol {

    private Works works;
    private long worksId;
    private boolean unlove;

    public SetWorksLoveRequest(long worksId, boolean unlove, ValueListener<Works> listener) {
        super(listener);

        this.worksId = worksId;
        this.unlove = unlove;
    }

    @Override
    protected String notifyStart() {
        return String.format("s/works/%d/love", worksId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return unlove ? HttpRequest.HttpMethod.DELETE : HttpRequest.HttpMethod.POST;
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONArray jArr = json.optJSONArray("data");
        Works works = ExportDao.getEntityById(Works.class, worksId);
        // The server's array is stored as a string before loves is read for the user ids below.
        works.setLoveString(jArr.toString());

        Set<Long> userIds = new HashSet<Long>();
        userIds.addAll(works.loves);
        try {
            // AllUsersFetchedException is ignored, so the Works is still saved and returned.
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
            // ignore
        }

        ExportDao.insertOrUpdate(works);
        this.works = works;
    }

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    protected Works createHttpClient() {
        return works;
    }

}
