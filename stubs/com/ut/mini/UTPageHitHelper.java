// Stand-in for the analytics SDK's page state: the current page, each page object's name and
// properties, and the properties queued for the next page.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    private final Map<Object, String> pageNames = new WeakHashMap<>();
    private final Map<Object, Map<String, String>> pageProperties = new WeakHashMap<>();
    private final Map<String, String> nextPageProperties = new HashMap<>();
    private String currentPageName;
    private String lastPageSpmUrl;
    private String lastCacheKey;
    private String lastCacheKeySpmUrl;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getCurrentPageName() {
        return currentPageName;
    }

    /** The page's properties (a copy); empty for a page never seen. */
    public synchronized Map<String, String> getPageProperties(Object page) {
        Map<String, String> properties = page == null ? null : pageProperties.get(page);
        return properties == null ? new HashMap<String, String>() : new HashMap<>(properties);
    }

    public synchronized void setLastCacheKey(String key) {
        lastCacheKey = key;
    }

    public synchronized void setLastCacheKeySpmUrl(String spmUrl) {
        lastCacheKeySpmUrl = spmUrl;
    }

    synchronized void pageAppear(Object page, String pageName) {
        if (page == null) {
            return;
        }
        String name = pageName != null ? pageName : page.getClass().getSimpleName();
        pageNames.put(page, name);
        Map<String, String> properties = pageProperties.get(page);
        if (properties == null) {
            properties = new HashMap<>();
            pageProperties.put(page, properties);
        }
        properties.putAll(nextPageProperties);
        nextPageProperties.clear();
        if (lastPageSpmUrl != null && !properties.containsKey("spm-pre")) {
            properties.put("spm-pre", lastPageSpmUrl);
        }
        currentPageName = name;
    }

    synchronized void pageDisAppear(Object page) {
        if (page == null) {
            return;
        }
        Map<String, String> properties = pageProperties.get(page);
        if (properties != null && properties.get("spm-url") != null) {
            lastPageSpmUrl = properties.get("spm-url");
        }
        String name = pageNames.get(page);
        if (name != null && name.equals(currentPageName)) {
            currentPageName = null;
        }
    }

    synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page == null || properties == null) {
            return;
        }
        Map<String, String> current = pageProperties.get(page);
        if (current == null) {
            current = new HashMap<>();
            pageProperties.put(page, current);
        }
        current.putAll(properties);
    }

    synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }

    synchronized String getPageName(Object page) {
        return page == null ? null : pageNames.get(page);
    }

    synchronized String getPageProperty(Object page, String key) {
        Map<String, String> properties = page == null ? null : pageProperties.get(page);
        String value = properties == null ? null : properties.get(key);
        return value == null ? "" : value;
    }
}
