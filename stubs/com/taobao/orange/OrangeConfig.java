// Stand-in for the config centre. Values come from the run's settings, else the caller's default.
//
// Run setting (Java system property):
//   retail.orange = a JSON file of namespaces, each an object of keys and string values, e.g.
//   {"hema_launcher": {"hema_mtop_domain_config": "..."}, "hema-biz": {"key": "value"}}.
//   It is read on first use. Non-string values are kept as their JSON text.
// As the config centre tells its listeners when the start's config has been loaded, init calls the
// listeners registered before it, and a listener registered after init is called at once, on the
// calling thread. updateConfig (for tests and the start command) changes one value and calls the
// listeners registered for its namespace, on the calling thread.
package com.taobao.orange;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrangeConfig {
    public static final String SETTING_CONFIG_FILE = "retail.orange";
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, Map<String, String>> values = new HashMap<>();
    private final Map<String, List<Object>> listeners = new HashMap<>();
    private boolean loaded;
    private Context context;
    private OConfig config;
    private boolean enableDiffIndex;
    private boolean initialized;

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OConfig config) {
        Map<String, List<Object>> toCall = new HashMap<>();
        synchronized (this) {
            this.context = context;
            this.config = config;
            ensureLoaded();
            initialized = true;
            for (Map.Entry<String, List<Object>> entry : listeners.entrySet()) {
                toCall.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
        for (Map.Entry<String, List<Object>> entry : toCall.entrySet()) {
            notifyListeners(entry.getKey(), entry.getValue(), true);
        }
    }

    public synchronized void setEnableDiffIndex(boolean enable) {
        this.enableDiffIndex = enable;
    }

    public synchronized String getConfig(String namespace, String key, String defaultValue) {
        ensureLoaded();
        Map<String, String> group = values.get(namespace);
        if (group == null || !group.containsKey(key)) {
            return defaultValue;
        }
        return group.get(key);
    }

    /** The namespace's values, or null when the settings give none for it. */
    public synchronized Map<String, String> getConfigs(String namespace) {
        ensureLoaded();
        Map<String, String> group = values.get(namespace);
        return group == null ? null : new HashMap<>(group);
    }

    public void registerListener(String[] namespaces, OConfigListener listener, boolean append) {
        addListener(namespaces, listener);
    }

    public void registerListener(String[] namespaces, f listener) {
        addListener(namespaces, listener);
    }

    public synchronized void unregisterListener(String[] namespaces) {
        if (namespaces != null) {
            for (String namespace : namespaces) {
                listeners.remove(namespace);
            }
        }
    }

    public synchronized void unregisterListener(String[] namespaces, OConfigListener listener) {
        if (namespaces != null) {
            for (String namespace : namespaces) {
                List<Object> list = listeners.get(namespace);
                if (list != null) {
                    list.remove(listener);
                }
            }
        }
    }

    /** Sets one value (null removes it) and calls the namespace's listeners. */
    public void updateConfig(String namespace, String key, String value) {
        List<Object> toCall;
        synchronized (this) {
            ensureLoaded();
            Map<String, String> group = values.get(namespace);
            if (group == null) {
                group = new HashMap<>();
                values.put(namespace, group);
            }
            if (value == null) {
                group.remove(key);
            } else {
                group.put(key, value);
            }
            List<Object> list = listeners.get(namespace);
            toCall = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        notifyListeners(namespace, toCall, false);
    }

    private static void notifyListeners(String namespace, List<Object> toCall, boolean fromCache) {
        Map<String, String> args = new HashMap<>();
        args.put("fromCache", String.valueOf(fromCache));
        for (Object listener : toCall) {
            if (listener instanceof OConfigListener) {
                ((OConfigListener) listener).onConfigUpdate(namespace, args);
            } else if (listener instanceof f) {
                ((f) listener).onConfigUpdate(namespace, fromCache);
            }
        }
    }

    private void addListener(String[] namespaces, Object listener) {
        if (namespaces == null || listener == null) {
            return;
        }
        boolean started;
        synchronized (this) {
            started = initialized;
            for (String namespace : namespaces) {
                List<Object> list = listeners.get(namespace);
                if (list == null) {
                    list = new ArrayList<>();
                    listeners.put(namespace, list);
                }
                if (!list.contains(listener)) {
                    list.add(listener);
                }
            }
        }
        for (int i = 0; started && i < namespaces.length; i++) {
            notifyListeners(namespaces[i], java.util.Collections.singletonList(listener), true);
        }
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        String path = System.getProperty(SETTING_CONFIG_FILE);
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return;
        }
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> names = root.keys(); names.hasNext(); ) {
                String namespace = names.next();
                JSONObject group = root.optJSONObject(namespace);
                if (group == null) {
                    continue;
                }
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = group.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = group.opt(key);
                    if (value != null && value != JSONObject.NULL) {
                        map.put(key, value.toString());
                    }
                }
                values.put(namespace, map);
            }
        } catch (IOException | JSONException e) {
            values.clear();
        }
    }
}
