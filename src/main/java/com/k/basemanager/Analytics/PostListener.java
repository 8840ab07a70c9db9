/*
 * Receives the result of one analytics post and holds the batch that was sent. On error it returns
 * that batch to the manager's pending set so a later flush retries it. A status code of 0 also
 * posts "network_down" on the manager's bus, which turns uploads off until "network_up" arrives.
 * On success it only logs.
 */
package com.k.basemanager.Analytics;

import com.k.basemanager.EventBus.NetworkEvent;
import com.k.basemanager.OkHttp.Client.AnalyticsHTTPClient;

import java.util.HashSet;
import java.util.Map;

class PostListener implements AnalyticsHTTPClient.AnalyticsHttpClientListener {

    final AnalyticsManager owner;
    final HashSet eventCopy;

    PostListener(AnalyticsManager owner, HashSet hash) {
        this.owner = owner;
        eventCopy = hash;
    }

    @Override
    public void onError(Map error) {
        // The events were removed from the pending set before the post, so without this step a
        // failed batch would be lost.
        owner.mEventSet.addAll(eventCopy);
        String errorMessage = (String) error.get("error");
        Integer status = (Integer) error.get("status_code");
        owner.mLogger.e("Post Analytics failed with status code " + status);
        owner.mLogger.e("ERROR: " + errorMessage);
        // Status 0 is treated as having no network. The down notice reaches
        // AnalyticsManager.NetworkChangeEvent on the same bus and sets its network flag to false.
        if (status == 0) {
            owner.mLogger.i("Sending network down notification");
            owner.mEventBus.post(new NetworkEvent("network_down"));
        }
    }

    @Override
    public void onResponse(Integer status) {
        owner.mLogger.i("Post Analytics success with status code " + status.toString());

    }
}
