/*
 * Static factories for path builders. appDirs and cacheDirs return InternalPathBuilder instances
 * from its appDir and cacheDir, and dcimDir returns an ExternalPathBuilder set to the DCIM
 * directory. Callers chain segments, a name and an extension onto the result.
 */
package hema.location;

import android.os.Environment;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * 文件系统，文件名规范
 */
public class StorageDirs {

    public static transient volatile IpChange $ipChange;

    /**
     * 文件路径
     */
    public static InternalPathBuilder appDirs() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (InternalPathBuilder) ipChange.ipc$dispatch("a6fe44a2", new Object[0]);
        }
        // captureImage builds its temporary camera file from this builder.
        return InternalPathBuilder.appDir();
    }

    /**
     * 缓存路径
     */
    public static InternalPathBuilder cacheDirs() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (InternalPathBuilder) ipChange.ipc$dispatch("aeafea01", new Object[0]);
        }
        return InternalPathBuilder.cacheDir();
    }

    /**
     * 图库目录 Environment.DIRECTORY_DCIM
     */
    public static ExternalPathBuilder dcimDir() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ExternalPathBuilder) ipChange.ipc$dispatch("b6618f7f", new Object[0]);
        }
        // An external builder preset to Environment.DIRECTORY_DCIM, the shared camera folder.
        return ExternalPathBuilder.create().setDirectory(Environment.DIRECTORY_DCIM);
    }

}
