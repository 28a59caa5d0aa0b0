package com.garroto.hippo.hema_common_kmp;

import android.app.Activity;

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
        // The extras as the shared code's navigation service puts them.
        NavBuilder.from(page).startForResult(requestCode).withExtras(NavBridgeKt.extrasOf(extras)).openString(url);
    }
}
