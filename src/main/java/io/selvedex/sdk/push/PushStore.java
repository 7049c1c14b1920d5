package io.selvedex.sdk.push;

import org.json.JSONArray;

/** The local pushes scheduled on the device. */
public interface PushStore {
    long insertPushEvent(String title, String content, int notificationId, long reservedTime);

    JSONArray getEvents();

    long deletePushEvent(int eventId);
}
