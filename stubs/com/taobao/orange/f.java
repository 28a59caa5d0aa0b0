// Stand-in for the config centre's older update listener (obfuscated name kept as callers spell it):
// namespace and whether the update came from the local cache.
package com.taobao.orange;

public interface f {
    void onConfigUpdate(String namespace, boolean fromCache);
}
