/*
 * Single shared loader that starts activity-list requests for messages and for complaints. For
 * each kind, a request is created, stored and executed only while its field is null; a call made
 * while a request is stored is ignored, along with its listener. The listener is wrapped in a
 * callback that also receives this loader.
 */
package com.ralvevan.android.hzbjz.util;

import com.ralvevan.android.hzbjz.entity.Activity;
import com.ralvevan.android.hzbjz.request.ActivityListRequest;

import java.util.List;

public final class ActivityLoader {

    public interface ActivityListener {
        public void onReceived(List<Activity> activities);
    }

    private static final ActivityLoader INSTANCE = new ActivityLoader();

    public static ActivityLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Each field is non-null while a request of that kind is stored, which blocks new requests of
     * the same kind.
     */
    ActivityListRequest messageRequest, complainingRequest;

    public void doUpdateMessageActivity(ActivityListener listener) {
        if (messageRequest == null) {
            messageRequest = ActivityListRequest.createMessageRequest(-1L, new ActivityListCallback(this, listener));
            messageRequest.execute();
        }
    }

    public void doUpdateComplainingActivity(ActivityListener listener) {
        if (complainingRequest == null) {
            complainingRequest = ActivityListRequest.createComplainingRequest(-1L, new ActivityCountCallback(this, listener));
            complainingRequest.execute();
        }
    }
}
