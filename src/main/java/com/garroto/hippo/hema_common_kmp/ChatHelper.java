package com.garroto.hippo.hema_common_kmp;

import java.util.Map;

/** Opens a service page (customer service chat, the refund page) from shared code: the link through the app's navigation. */
public final class ChatHelper {
    private ChatHelper() {
    }

    public static void open(String url) {
        open(url, null, 0);
    }

    public static void open(String url, Map<String, Object> extras, int requestCode) {
        ErrorHandler.handle(url, extras, requestCode);
    }
}
