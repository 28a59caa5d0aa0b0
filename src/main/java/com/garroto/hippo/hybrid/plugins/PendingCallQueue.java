package com.garroto.hippo.hybrid.plugins;

import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages UserCenterAccsPlugin holds for web pages, oldest first, each with the plugin that
 * owns it, the web view it is offered to and its deadline (uptime millis). It takes a new call only
 * while it is empty, so at most one message waits for a page at a time.
 */
class PendingCallQueue<T> {

    private static final class Entry<T> {
        final T call;
        final Object owner;
        final IWVWebView webView;
        final long deadline;
        boolean dispatched;

        Entry(T call, Object owner, IWVWebView webView, long deadline) {
            this.call = call;
            this.owner = owner;
            this.webView = webView;
            this.deadline = deadline;
        }
    }

    private final List<Entry<T>> entries = new ArrayList<>();

    /** True while no message is held. */
    synchronized boolean isAvailable() {
        return entries.isEmpty();
    }

    /** Holds the call; refused while another is held. */
    synchronized boolean enqueue(T call, Object owner, IWVWebView webView, long deadline) {
        if (!entries.isEmpty()) {
            return false;
        }
        entries.add(new Entry<>(call, owner, webView, deadline));
        return true;
    }

    synchronized T peek() {
        return entries.isEmpty() ? null : entries.get(0).call;
    }

    /** Notes that the call was offered to its page, which may now answer it. */
    synchronized void markDispatched(T call) {
        for (Entry<T> entry : entries) {
            if (entry.call == call) {
                entry.dispatched = true;
            }
        }
    }

    /** True when the oldest call was offered to this web view and its deadline has not passed. */
    synchronized boolean isActiveFor(IWVWebView webView, long now) {
        if (entries.isEmpty()) {
            return false;
        }
        Entry<T> head = entries.get(0);
        return head.dispatched && head.webView == webView && now < head.deadline;
    }

    synchronized T findByOwner(Object owner) {
        for (Entry<T> entry : entries) {
            if (owner != null && entry.owner == owner) {
                return entry.call;
            }
        }
        return null;
    }

    /** Removes the call; false when it was no longer held. */
    synchronized boolean remove(T call) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).call == call) {
                entries.remove(i);
                return true;
            }
        }
        return false;
    }
}
