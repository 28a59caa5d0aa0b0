// Stand-in for the analytics SDK's tracker. Nothing is uploaded: sent events and page views (kept
// when a page disappears, with "page" = its name and its properties) are kept in memory (the last
// MAX_KEPT, readable with getSentHits); global properties read back what was set; page calls keep
// each page's name and properties in UTPageHitHelper.
package com.ut.mini;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UTTracker {
    static final int MAX_KEPT = 200;

    private final Map<String, String> globalProperties = new HashMap<>();
    private final LinkedList<Map<String, String>> sentHits = new LinkedList<>();

    public synchronized void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> kept = new HashMap<>(globalProperties);
        kept.putAll(hit);
        sentHits.add(kept);
        while (sentHits.size() > MAX_KEPT) {
            sentHits.removeFirst();
        }
    }

    /** The events sent so far (oldest first, at most MAX_KEPT), each with the global properties. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }

    public synchronized void setGlobalProperty(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            globalProperties.remove(key);
        } else {
            globalProperties.put(key, value);
        }
    }

    public synchronized String getGlobalProperty(String key) {
        return globalProperties.get(key);
    }

    public void pageAppear(Object page, String pageName) {
        UTPageHitHelper.getInstance().pageAppear(page, pageName);
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        UTPageHitHelper.getInstance().pageAppear(page, pageName);
    }

    public void pageDisAppear(Object page) {
        UTPageHitHelper helper = UTPageHitHelper.getInstance();
        String pageName = helper.getPageName(page);
        if (pageName != null) {
            Map<String, String> pageView = helper.getPageProperties(page);
            pageView.put("page", pageName);
            send(pageView);
        }
        helper.pageDisAppear(page);
    }

    /** The page is not recorded as a page view; the stand-in keeps no skip list. */
    public void skipPage(Object page) {
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        UTPageHitHelper.getInstance().updatePageProperties(page, properties);
    }

    public Map<String, String> getPageProperties(Object page) {
        return UTPageHitHelper.getInstance().getPageProperties(page);
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        UTPageHitHelper.getInstance().updateNextPageProperties(properties);
    }

    public void updateNextPageUtparam(String utparam) {
        if (utparam == null) {
            return;
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("utparam-url", utparam);
        UTPageHitHelper.getInstance().updateNextPageProperties(properties);
    }

    public String getPageSpmUrl(Activity activity) {
        return UTPageHitHelper.getInstance().getPageProperty(activity, "spm-url");
    }

    public String getPageSpmPre(Activity activity) {
        return UTPageHitHelper.getInstance().getPageProperty(activity, "spm-pre");
    }

    /** Exposure data is gathered by views the stand-in does not track; nothing is pending. */
    public void commitExposureData() {
    }

    /** Marks a page (e.g. a web page in a web view); kept with the page's properties as "pageStatus". */
    public void updatePageStatus(Object page, UTPageStatus status) {
        java.util.Map<String, String> properties = new java.util.HashMap<>();
        properties.put("pageStatus", String.valueOf(status));
        updatePageProperties(page, properties);
    }
}
