/*
 * Writes a byte array to a file path through the file accessor taken from FileCacheHolder and
 * returns that accessor's boolean result; when the $ipChange hook is set, the call goes through
 * ipc$dispatch instead.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.filesystem.FileCacheHolder;


import org.jetbrains.annotations.NotNull;

public final class FileWriter {
    public static transient volatile IpChange $ipChange;

    public static final boolean writeBytes(@NotNull String filePath, @NotNull byte[] bytes) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("a35a7c7d", new Object[]{filePath, bytes})).booleanValue();
        }
        return FileCacheHolder.getFileAccessor().writeFile(filePath, bytes);
    }
}
