// Stand-in for PopLayer's page trigger manager under its obfuscated name b: keeps the layer requests
// triggered on each page (by the key InternalTriggerController.a gives); a(key) lists them and
// a(key, uri, ...) removes them.
package com.alibaba.poplayer.trigger.page;

import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.trigger.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class b {

    private static final b INSTANCE = new b();

    private final Map<String, ArrayList<d<PageConfigItem>>> requests = new HashMap<>();

    public static b h() {
        return INSTANCE;
    }

    /** Files a request triggered on the page. */
    public synchronized void a(String pageKey, d<PageConfigItem> request) {
        ArrayList<d<PageConfigItem>> list = requests.get(pageKey);
        if (list == null) {
            list = new ArrayList<>();
            requests.put(pageKey, list);
        }
        list.add(request);
    }

    public synchronized ArrayList<d<PageConfigItem>> a(String pageKey) {
        ArrayList<d<PageConfigItem>> list = requests.get(pageKey);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Removes the page's requests; with keepShowing a request being shown stays. */
    public synchronized void a(String pageKey, String uri, boolean removeAll, boolean keepShowing, boolean notify) {
        ArrayList<d<PageConfigItem>> list = requests.get(pageKey);
        if (list == null) {
            return;
        }
        for (d<PageConfigItem> request : new ArrayList<>(list)) {
            if (keepShowing && request.f() == PopRequest.Status.SHOWING && !removeAll) {
                continue;
            }
            request.setStatus(PopRequest.Status.REMOVED);
            list.remove(request);
        }
    }
}
