/*
 * Broadcasts an overlay intent through LocalBroadcastManager, so only receivers in this app
 * process get it; a null intent or a missing app context sends nothing.
 */
package hema.location;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends an overlay event inside the app.
 */
public final class OverlayEventSender {

    private OverlayEventSender() {
    }

    public static void send(Intent event) {
        if (event != null && AppContextHolder.getContext() != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(event);
        }
    }
}
