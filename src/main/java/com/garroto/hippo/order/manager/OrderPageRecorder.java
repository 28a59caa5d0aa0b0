package com.garroto.hippo.order.manager;

import java.util.ArrayList;
import java.util.List;

/** The order pages opened in this run, in order (the newest last), for the pages that ask where a user came from. */
public final class OrderPageRecorder {
    private static final List<String> PAGES = new ArrayList<>();

    private OrderPageRecorder() {
    }

    public static synchronized void record(String page) {
        PAGES.add(page);
    }
}
