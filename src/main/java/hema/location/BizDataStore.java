package hema.location;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Data a page (one screen, by its biz type) shares with the templates it renders. Each item
 * rendered gets it as its "g_vars": its own copy, so a handler may change one item's g_vars without
 * touching the others. Kept per screen and dropped with it.
 */
public class BizDataStore {

    private static final BizDataStore INSTANCE = new BizDataStore();

    private final Map<Context, Map<String, JSONObject>> pages = new WeakHashMap<>();

    public static BizDataStore getInstance() {
        return INSTANCE;
    }

    private BizDataStore() {
    }

    private synchronized JSONObject page(Context context, String bizType) {
        Map<String, JSONObject> byType = pages.get(context);
        if (byType == null) {
            byType = new HashMap<>();
            pages.put(context, byType);
        }
        JSONObject data = byType.get(bizType);
        if (data == null) {
            data = new JSONObject();
            byType.put(bizType, data);
        }
        return data;
    }

    /** Replaces the page's data. */
    public synchronized void putPageData(Context context, String bizType, Map<String, ?> data) {
        if (context == null || bizType == null) {
            return;
        }
        JSONObject page = page(context, bizType);
        page.clear();
        if (data != null) {
            page.putAll(data);
        }
    }

    /** Adds to the page's data, replacing the keys given. */
    public synchronized void updatePageData(Context context, String bizType, Map<String, ?> data) {
        if (context == null || bizType == null || data == null) {
            return;
        }
        page(context, bizType).putAll(data);
    }

    public void putBizData(Context context, String bizType, Map<String, ?> data) {
        updatePageData(context, bizType, data);
    }

    /** Records the template keys (scene types) the page renders, under "templates". */
    public synchronized void putTemplates(Context context, String bizType, List<String> templateKeys) {
        if (context == null || bizType == null) {
            return;
        }
        page(context, bizType).put("templates", templateKeys == null ? new ArrayList<String>() : new ArrayList<>(templateKeys));
    }

    /**
     * Gives each item of the map (block key to items) a g_vars object holding the page's data.
     */
    public synchronized void generateVars(Context context, String bizType, Map<String, List<JSONObject>> bizDataMap) {
        if (bizDataMap == null) {
            return;
        }
        JSONObject page = context == null || bizType == null ? new JSONObject() : page(context, bizType);
        for (List<JSONObject> items : bizDataMap.values()) {
            if (items == null) {
                continue;
            }
            for (JSONObject item : items) {
                if (item != null && !item.containsKey("g_vars")) {
                    item.put("g_vars", new JSONObject(new HashMap<>(page)));
                }
            }
        }
    }
}
