package com.garroto.hippo.smartengine;

import android.text.TextUtils;

import com.garroto.hippo.smartengine.model.ExperimentItem;

import hema.location.ConfigCenter;

/**
 * A/B experiments. An experiment is named by its component (the remote config namespace, e.g.
 * "hm_app_ab") and key; the value the config center holds for it is the user's bucket. Nothing is
 * answered before init() has run at start.
 */
public class HMSmartEngineClient {

    public static final HMSmartEngineClient INSTANCE = new HMSmartEngineClient();

    private volatile boolean initialized;

    private HMSmartEngineClient() {
    }

    public void init() {
        initialized = true;
    }

    /**
     * The experiment's value, or null when it is not configured or the client is not started.
     */
    public String getExperimentItemValue(String component, String key) {
        if (!initialized || component == null || key == null) {
            return null;
        }
        return ConfigCenter.getConfig(component, key, null);
    }

    /**
     * The experiment's bucket with the page properties tracking attaches, or null when the
     * experiment has no value.
     */
    public ExperimentItem getExperimentItem(String component, String key, ExperimentTypeEnum type) {
        String value = getExperimentItemValue(component, key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        ExperimentItem item = new ExperimentItem();
        item.component = component;
        item.key = key;
        item.type = type;
        item.values.put(key, value);
        item.hmGlobalParam.put(component + "_" + key, value);
        return item;
    }
}
