package com.garroto.hippo.hema_common_kmp;

import java.util.Map;

/** Opens app URLs for the KMP code (NavBridge). */
public interface NavigationService {
    void open(String uri);

    void openWithParams(String uri, Map<String, Object> params, Integer requestCode);

    void openWithParamsAndCode(String uri, Map<String, Object> params, Integer requestCode);
}
