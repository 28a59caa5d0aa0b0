/*
 * Reads and writes whole text files in a given character set, and creates parent directories
 * before a write. Stream errors are printed rather than thrown: writeFile reports them as false
 * and readFileWithCharset returns whatever text it gathered, and both close their stream in a
 * finally block through closeQuietly.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {
    /**
     * Parent directories are created first; an unsupported encoding name surfaces as an
     * IOException and makes the method return false.
     */
    public static boolean writeFile(File file, String text, String encoding) {
        BufferedWriter writer = null;
        try {
            createParentDirs(file.getAbsolutePath());
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
            writer.write(text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
        }
        return false;
    }

    public static String readFile(File file) {
        return readFileWithCharset(file, "UTF-8");
    }

    /**
     * Appends a newline after every line, so a file holding lines a and b comes back as a,
     * newline, b, newline. If opening fails the result is an empty string, and a failure mid-read
     * returns the lines read so far.
     */
    public static String readFileWithCharset(File file, String charset) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                builder.append(tempString).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
        }
        return builder.toString();
    }

    /**
     * Returns false when the path has no parent part, true when the parent already is a directory,
     * and otherwise the result of mkdirs, which is false if a plain file sits at that path.
     */
    public static boolean createParentDirs(String filePath) {
        String dirs = getParentPath(filePath);
        if (TextUtils.isEmpty(dirs)) {
            return false;
        }

        File dirsFile = new File(dirs);

        // if the parent path is a dir, return true
        if (dirsFile.exists() && dirsFile.isDirectory()) {
            return true;
        }

        // if the parent dir does not exist, we should create a new one.
        return dirsFile.mkdirs();
    }

    /**
     * Cuts at the last separator: /data/x/log.txt gives /data/x, while /log.txt gives an empty
     * string because the separator is at index 0, and a name with no separator also gives an empty
     * string. Null or empty input is returned unchanged.
     */
    public static String getParentPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }

        int index = filePath.lastIndexOf(File.separator);
        if (index == -1) {
            return "";
        }
        return filePath.substring(0, index);
    }

    /**
     * An IOException on close is swallowed so it does not escape the callers' finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {

        }
    }
}
