package com.garroto.hippo.location.util;

import com.alibaba.fastjson.JSONObject;

import hema.location.ConfigCenter2;

/**
 * Single-instance enum that stores, reads and clears string values by key in ConfigCenter2.
 */
public enum LocationSp {
    instance;

    public void write(String tag, JSONObject data) {
        // A null object is stored as null, which has the same effect as remove.
        String value = data != null ? data.toString() : null;
        ConfigCenter2.getInstance().putString(tag, value);
    }

    public void write(String key, String value) {
        ConfigCenter2.getInstance().putString(key, value);
    }

    public String read(String tag, String def) {
        String value = ConfigCenter2.getInstance().getString(tag, def);
        // A null from the store falls back to def.
        if (value != null) {
            return value;
        }
        return def;
    }

    public void remove(String tag) {
        ConfigCenter2.getInstance().putString(tag, null);
    }
}
