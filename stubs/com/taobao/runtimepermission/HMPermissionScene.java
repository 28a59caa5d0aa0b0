// Stand-in for the runtime-permission SDK's permission scenes: a scene code and the framework
// permissions it asks for. PURCHASE is the one the app uses, for the device location.
package com.taobao.runtimepermission;

import android.Manifest;

public enum HMPermissionScene {
    PURCHASE("purchase", new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});

    public final String sceneCode;
    public final String[] permissions;

    HMPermissionScene(String sceneCode, String[] permissions) {
        this.sceneCode = sceneCode;
        this.permissions = permissions;
    }
}
