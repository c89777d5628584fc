/*
 * Creates a works record for a message. The image's three URLs and its size are sent as POST
 * parameters to the message's works path. The returned Works is saved through ExportDao, and
 * getResult hands it back through createHttpClient.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.ExportDao;
import com.ralvevan.android.hzbjz.entity.Works;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class CreateWorksRequest extends JsonProtocol {

    private Works works;
    private Image image;
    private long messageId;

    public CreateWorksRequest(long messageId, Image image,
                              ValueListener<Works> listener) {
        super(listener);

        this.messageId = messageId;
        this.image = image;
    }

    @Override
    protected String notifyStart() {
        return String.format("s/message/%d/works", messageId);
    }

    @Override
    protected void addParams(Map bo) {
        // getUrl is called with indexes 0, 1 and 2 for the image, midImage and thumbnailImage keys
        // in that order; width and height are taken straight from the Image fields.
        bo.put("image", image.getUrl(0));
        bo.put("midImage", image.getUrl(1));
        bo.put("thumbnailImage", image.getUrl(2));
        bo.put("width", image.width);
        bo.put("height", image.height);
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONObject jObj = json.optJSONObject("data");
        Works works = Works.fromJSON(jObj);
        ExportDao.insertOrUpdate(works);
        this.works = works;
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    /**
     * Returns null until onJsonSuccess has stored the parsed Works.
     */
    protected Works createHttpClient() {
        return works;
    }

}
