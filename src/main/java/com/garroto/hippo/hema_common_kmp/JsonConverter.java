package com.garroto.hippo.hema_common_kmp;

import java.util.List;
import java.util.Map;

/** Map and list conversions for the KMP JSON models (JsonBridge). */
public interface JsonConverter {
    <T, V> Map<T, V> toMap(Object object);

    <T> List<T> asList(List<T> list);

    <T, V> Map<T, V> asMap(Map<T, V> map);

    <T, V> Map<T, V> castMap(Map<T, ? extends V> map);
}
