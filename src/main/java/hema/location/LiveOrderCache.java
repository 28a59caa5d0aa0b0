/*
 * Remembers which live-order ids have already been seen, keeping the latest eight in a static list
 * that is mirrored as a JSON array string under the key message_live_create_orders. Both the
 * static initializer and addRecentOrder try to obtain the cache from the "messageModule" module;
 * if that fails, the list still works in memory only. The stored list is loaded on the first call
 * that finds the in-memory list empty. After that, each new id is appended, the oldest is dropped
 * past eight, and the whole list is written back.
 */
package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alivfssdk.cache.b;
import com.taobao.alivfssdk.cache.d;
import com.taobao.alivfssdk.cache.g;

import java.util.ArrayList;
import java.util.List;

public class LiveOrderCache {
    public static transient volatile IpChange $ipChange;
    /**
     * Stays null when the module lookup fails; addRecentOrder retries the lookup on each call
     * until it succeeds.
     */
    private static g cache;
    /**
     * The oldest id is at index 0 and the newest at the end.
     */
    public static List<String> recentOrders = new ArrayList();

    static {
        // Exceptions are swallowed, so loading the class never fails here; cache just stays null.
        try {
            b module = d.a().a("messageModule");
            if (module != null) {
                module.a(LiveOrderCache.class.getClassLoader());
                cache = module.a();
            }
        } catch (Exception unused) {
        }
    }

    // Returns true if the order id was not seen before; keeps at most the 8 latest ids.
    public static boolean addRecentOrder(String orderId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Boolean) ipChange.ipc$dispatch("f3a64c36", new Object[]{orderId})).booleanValue();
        }
        if (cache == null) {
            try {
                b module = d.a().a("messageModule");
                if (module != null) {
                    module.a(LiveOrderCache.class.getClassLoader());
                    cache = module.a();
                }
            } catch (Exception unused) {
            }
        }
        // The persisted list is read only while the in-memory list is empty, so in practice it
        // seeds memory once; if the stored text is empty or parses to null, the empty list is
        // kept.
        if (recentOrders.size() == 0 && cache != null) {
            Object stored = cache.b("message_live_create_orders");
            if (stored != null && String.valueOf(stored).length() > 0) {
                List<String> storedOrders = JSONArray.parseArray(String.valueOf(stored), String.class);
                if (storedOrders != null) {
                    recentOrders = storedOrders;
                }
            }
        }
        // A duplicate id leaves both the list and the stored copy untouched.
        if (recentOrders.contains(orderId)) {
            return false;
        }
        recentOrders.add(orderId);
        // With eight ids held, adding a ninth makes the size 9, so index 0 (the oldest) is removed
        // and eight remain.
        if (recentOrders.size() > 8) {
            recentOrders.remove(0);
        }
        g objectCache = cache;
        if (objectCache != null) {
            try {
                // Write failures are ignored; the in-memory list is already updated and true is
                // still returned.
                objectCache.a("message_live_create_orders", (Object) JSONArray.toJSON(recentOrders).toString());
            } catch (Exception unused2) {
            }
        }
        return true;
    }
}
