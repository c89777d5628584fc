/*
 * Handles the nearby-locations request of PublicChatLocationActivity. On success the result
 * replaces the adapter's items and the list redraws; on failure the activity reports the error.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.Location;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.List;

class NearbyLocationCallback extends ValueListener<List<Location>> {

    final PublicChatLocationActivity activity;

    NearbyLocationCallback(PublicChatLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Location> result) {
        activity.locationAdapter.setItems(result);
        activity.locationAdapter.notifyDataSetChanged();
        // Each of the three outcomes sets nearbyTask to null.
        activity.nearbyTask = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String errorString) {
        activity.handleException(errorCode, e);
        activity.nearbyTask = null;
    }

    @Override
    public void onCancelled() {
        activity.nearbyTask = null;
    }
}
