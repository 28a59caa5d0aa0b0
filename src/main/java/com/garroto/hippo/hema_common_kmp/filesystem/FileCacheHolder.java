package com.garroto.hippo.hema_common_kmp.filesystem;

import android.app.Application;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.AppContextHolder;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the single file accessor, which works on plain paths with java.io.
 */
public final class FileCacheHolder {
    /**
     * When a patch object is set here, each method in this file forwards its call to it and skips
     * its own body.
     */
    public static transient volatile IpChange $ipChange;

    @NotNull
    private static final FileAccessor fileAccessor = new FileAccessor() {
        public static transient volatile IpChange $ipChange;

        @Override
        public String cacheDir() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
            }
            // Null until an Application is registered, so callers must handle a missing cache
            // directory.
            Application application = AppContextHolder.getApplication();
            if (application != null) {
                return application.getCacheDir().getAbsolutePath();
            }
            return null;
        }

        @Override
        public boolean writeFile(String path, byte[] data) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return ((Boolean) ipChange.ipc$dispatch("a35a7c7d", new Object[]{this, path, data})).booleanValue();
            }
            BufferedOutputStream bufferedOutputStream = null;
            try {
                try {
                    File file = new File(path);
                    if (!file.exists()) {
                        File parentFile = file.getParentFile();
                        boolean parentExists = false;
                        if (parentFile != null && parentFile.exists()) {
                            parentExists = true;
                        }
                        // The result of mkdirs is not checked. If the parent still does not exist,
                        // createNewFile throws and the method returns false.
                        if (!parentExists && parentFile != null) {
                            parentFile.mkdirs();
                        }
                        file.createNewFile();
                    }
                    // FileOutputStream truncates, so existing content is overwritten, not appended
                    // to.
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    bufferedOutputStream.write(data);
                    try {
                        bufferedOutputStream.close();
                    } catch (IOException ignored) {
                    }
                    return true;
                } catch (IOException e) {
                    if (bufferedOutputStream != null) {
                        try {
                            bufferedOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    return false;
                }
            } catch (Throwable throwable) {
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                throw throwable;
            }
        }

        @Override
        public String readFile(String path) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (String) ipChange.ipc$dispatch("9f352ae", new Object[]{this, path});
            }
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            try {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder();
                for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                    sb.append(readLine);
                }
                bufferedReader.close();
                return sb.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public boolean deleteFile(String path) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return ((Boolean) ipChange.ipc$dispatch("3dd7e577", new Object[]{this, path})).booleanValue();
            }
            File file = new File(path);
            if (file.exists()) {
                return file.delete();
            }
            return false;
        }
    };

    @NotNull
    public static final FileAccessor getFileAccessor() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? fileAccessor : (FileAccessor) ipChange.ipc$dispatch("377484ae", new Object[0]);
    }
}
