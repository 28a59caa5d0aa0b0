// Stand-in for the native-library updater's record of one library file kept outside the package.
package com.taobao.android.nativelib.updater;

public class NativeLibInfo {
    public String path;

    NativeLibInfo(String path) {
        this.path = path;
    }
}
