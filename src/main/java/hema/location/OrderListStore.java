package hema.location;

import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * First page of each order-list tab, kept for the user it was loaded for, so a tab shows its
 * last orders at once while the fresh page loads.
 */
public class OrderListStore {
    /** The user whose pages the cache holds; a page of another user is never shown. */
    public static volatile long cachedUserId;

    private static final SparseArray<JSONArray> CACHE = new SparseArray<>();

    public static synchronized void save(long userId, int tabId, JSONArray orders) {
        if (userId != cachedUserId) {
            CACHE.clear();
            cachedUserId = userId;
        }
        CACHE.put(tabId, orders);
    }

    public static synchronized JSONArray getCache(int tabId) {
        return CACHE.get(tabId);
    }

    public static synchronized void clearCache(int tabId) {
        CACHE.remove(tabId);
    }

    public static synchronized void removeOrder(int tabId, String orderId) {
        JSONArray orders = CACHE.get(tabId);
        if (orders == null) {
            return;
        }
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.getJSONObject(i);
            if (order != null && orderId.equals(order.getString("bizOrderId"))) {
                orders.remove(i);
            }
        }
    }

    public static synchronized void updateOrder(int tabId, JSONObject orderData, String orderId) {
        JSONArray orders = CACHE.get(tabId);
        if (orders == null) {
            return;
        }
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order != null && orderId.equals(order.getString("bizOrderId"))) {
                orders.set(i, orderData);
            }
        }
    }
}
