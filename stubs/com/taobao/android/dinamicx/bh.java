// Stand-in for DinamicX's view cache under its obfuscated name bh: views made ahead of time, kept by key.
package com.taobao.android.dinamicx;

import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class bh {

    private final Map<Object, Deque<View>> views = new HashMap<>();

    public synchronized void a(Object key, View view) {
        Deque<View> queue = views.get(key);
        if (queue == null) {
            queue = new ArrayDeque<>();
            views.put(key, queue);
        }
        queue.add(view);
    }

    public synchronized void clear() {
        views.clear();
    }

    /** A kept view for the key, taken out of the cache; null if none. */
    public synchronized View a(Object key) {
        Deque<View> queue = views.get(key);
        return queue == null ? null : queue.poll();
    }
}
