/*
 * String and File helpers for finding and creating parent directories and for recursive deletion;
 * FileUtils uses them to make sure a target's directory exists before writing.
 */
package com.alibaba.android.dingtalk.diagnosis.utils;

import android.text.TextUtils;

import java.io.File;

public class PathUtils {

    /**
     * 创建父目录
     *
     * @param path 路径
     */
    public static boolean createParentDirs(String path) {
        // Returns true when the parent already exists as a directory or mkdirs creates it. A path
        // with no parent part, such as a bare file name, gives false.
        String dirPath = getParentPath(path);
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.exists() && dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 获取父目录
     *
     * @param path 路径
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Splits on the platform separator: /data/x/log.txt gives /data/x, log.txt gives an empty
        // string, and /log.txt also gives an empty string because the separator sits at index 0.
        int lastIndex = path.lastIndexOf(File.separator);
        if (lastIndex == -1) {
            return "";
        }
        return path.substring(0, lastIndex);
    }

    public static boolean deletePath(String path) {
        // A null or blank path counts as already deleted.
        if (path == null || "".equals(path.trim())) {
            return true;
        }
        return deleteRecursively(new File(path));
    }

    public static boolean deleteRecursively(File file) {
        // A path that does not exist returns true, and one that is neither a file nor a directory
        // returns false.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    // Child results are not collected. The outcome rests on deleting the directory
                    // itself, which fails if any child is left behind.
                    for (File f : files) {
                        if (f != null) {
                            if (f.isFile()) {
                                f.delete();
                            } else if (f.isDirectory()) {
                                deleteRecursively(f);
                            }
                        }
                    }
                }
                return file.delete();
            } else {
                return false;
            }
        } else return true;
    }
}
