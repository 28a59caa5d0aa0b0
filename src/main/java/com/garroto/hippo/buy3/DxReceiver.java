/*
 * Receives a broadcast carrying a "url" extra, logs it as an event, and passes the url to
 * PreviewHelper.
 */
package com.garroto.hippo.buy3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.android.preview.PreviewHelper;

import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

public class DxReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        UtTracker.logEvent("DxReceiver", "onReceive", 0L, map);
        // Logging happens even for a missing or empty url; only non-empty ones are handed on.
        if (!TextUtils.isEmpty(url)) {
            PreviewHelper.handleUrl(context, url);
        }
    }
}
