package com.garroto.hippo.category.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Turns the map-valued fields of the category models (track params, ext, extend, tag info) into
 * JSON objects and reads single values from them.
 */
public final class TrackParamsUtils {
    private TrackParamsUtils() {
    }

    /**
     * Null stays null; any other map becomes a JSON object with the same entries.
     */
    public static JSONObject toJsonValue(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        if (map instanceof JSONObject) {
            return (JSONObject) map;
        }
        return new JSONObject(map);
    }

    /**
     * Like toJsonValue, but null gives an empty object, so callers can read from it at once.
     */
    public static JSONObject parse(Map<String, Object> map) {
        JSONObject json = toJsonValue(map);
        return json == null ? new JSONObject() : json;
    }

    public static JSONObject convert(Map<String, Object> map) {
        return parse(map);
    }

    public static JSONObject parseExt(Map<String, Object> ext) {
        return parse(ext);
    }

    public static JSONObject parseTrackParams(Map<String, Object> trackParams) {
        return parse(trackParams);
    }

    public static JSONObject resolveTagInfo(Map<String, Object> tagInfo) {
        return parse(tagInfo);
    }

    public static JSONObject toJSONObject(Map<String, Object> map) {
        return parse(map);
    }

    public static JSONObject toJsonObject(Map<String, Object> map) {
        return parse(map);
    }

    /**
     * Any bean or map as a JSON object; null gives an empty object.
     */
    public static JSONObject toJSONObject(Object value) {
        if (value instanceof Map) {
            return parse((Map<String, Object>) value);
        }
        Object json = value == null ? null : JSON.toJSON(value);
        return json instanceof JSONObject ? (JSONObject) json : new JSONObject();
    }

    /**
     * The value under key as text, or null when the map or the key is missing.
     */
    public static String getParam(Map<String, Object> map, String key) {
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static String getValue(Map<String, Object> map, String key) {
        return getParam(map, key);
    }

    public static String getString(Map<String, Object> map, String key) {
        return getParam(map, key);
    }

    public static String getExtendValue(Map<String, Object> extend, String key) {
        return getParam(extend, key);
    }

    public static String getTrackParam(Map<String, Object> trackParams, String key) {
        return getParam(trackParams, key);
    }
}
