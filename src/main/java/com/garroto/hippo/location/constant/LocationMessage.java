package com.garroto.hippo.location.constant;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hema.location.AppContextHolder;

/**
 * The location-finish broadcast: each change of the location state (fix, address, service group,
 * extra info, decision status) goes out in this process as ACTION_FINISH with extras "result" (the
 * step succeeded) and "type" (the change), which the home, category, mine and growth pages hear.
 */
public final class LocationMessage {

    public static final String ACTION_FINISH = "com.garroto.hippo.location.finish";

    public enum Type {
        GEO("geo"),
        ADDR("addr"),
        SERVICE_GROUP("service_group"),
        EXTRA_INFO("extra_info"),
        DECIDE_STATUS_CHANGED("decide_status_changed");

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    public static final LocationMessage instance = new LocationMessage();

    private LocationMessage() {
    }

    public void broadcastFinishEvent(boolean success, Type type) {
        Intent intent = new Intent(ACTION_FINISH);
        intent.putExtra("result", success);
        intent.putExtra("type", type.value);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }
}
