// Stand-in for the runtime-permission SDK's scene check (obfuscated name kept as callers spell it):
// a(context, sceneCode) is true when the framework grants every permission of that scene.
package com.taobao.runtimepermission;

import android.content.Context;

public class b {
    public static boolean a(Context context, String sceneCode) {
        for (HMPermissionScene scene : HMPermissionScene.values()) {
            if (scene.sceneCode.equals(sceneCode)) {
                return c.b(context, scene.permissions);
            }
        }
        return false;
    }
}
