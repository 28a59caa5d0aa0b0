// Stand-in for the native-library updater's store of libraries kept outside the package: the
// folder <files dir>/native-lib (plus /arm64-v8a on a 64-bit process) and the files in it.
package com.taobao.android.nativelib.updater;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkeletonHelper {
    private static final SkeletonHelper INSTANCE = new SkeletonHelper();
    private volatile Context context;

    public static SkeletonHelper getInstance() {
        return INSTANCE;
    }

    public static boolean is64Bit(Context context) {
        return Process.is64Bit();
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The folder of libraries kept outside the package, or null before init. */
    public String getThirdSoPath() {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "native-lib");
        return (is64Bit(context) ? new File(dir, "arm64-v8a") : dir).getAbsolutePath();
    }

    public List<NativeLibInfo> getNativeLibInfos() {
        List<NativeLibInfo> infos = new ArrayList<>();
        String path = getThirdSoPath();
        File[] files = path == null ? null : new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    infos.add(new NativeLibInfo(file.getAbsolutePath()));
                }
            }
        }
        return infos;
    }
}
