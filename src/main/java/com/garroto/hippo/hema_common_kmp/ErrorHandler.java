package com.garroto.hippo.hema_common_kmp;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.garroto.hippo.nav.NavBuilder;

import java.util.Map;

import hema.location.ActivityStack;

/** Shared code's way out to a page: opens the link (with its extras and request code) from the page on top. */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static void handle(String url, Map<String, Object> extras, int requestCode) {
        Activity page = ActivityStack.getTopActivity();
        if (page == null || url == null || url.isEmpty() || "null".equals(url)) {
            return;
        }
        // As the shared code's navigation service does: strings as they are, other values as JSON.
        Bundle bundle = new Bundle();
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                Object value = entry.getValue();
                bundle.putString(entry.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
            }
        }
        NavBuilder.from(page).startForResult(requestCode).withExtras(bundle).openString(url);
    }
}
