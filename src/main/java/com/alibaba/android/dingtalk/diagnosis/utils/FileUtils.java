/*
 * Writes and reads whole files as text in a chosen charset, UTF-8 by default. Failure is reported
 * by false or an empty string rather than by throwing.
 */
package com.alibaba.android.dingtalk.diagnosis.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {
    public static boolean writeString(String path, String content) {
        return writeStringWithCharset(path, content, "UTF-8");
    }

    public static boolean writeStringWithCharset(String path, String content, String charset) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Null or empty content writes an empty file, truncating any existing one, because
        // FileOutputStream opens without append.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        // The result is ignored. If the directory is still missing, the open below throws and the
        // method returns false.
        PathUtils.createParentDirs(path);
        try (FileOutputStream outputStream = new FileOutputStream(path);
             FileChannel channel = outputStream.getChannel()) {
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also ends in false.
            byte[] bytes = content.getBytes(charset);
            ByteBuffer output = ByteBuffer.allocate(bytes.length);
            output.put(bytes);
            output.flip();
            channel.write(output);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readString(File file) {
        return readStringWithCharset(file, "UTF-8");
    }

    public static String readStringWithCharset(File file, String charset) {
        if (file == null || !file.exists() || !file.isFile()) {
            return "";
        }

        try (FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());
             FileChannel channel = inputStream.getChannel()) {
            // The buffer is sized to the whole file, with the length cast to int, so its array
            // becomes a single string.
            ByteBuffer input = ByteBuffer.allocate((int) file.length());
            channel.read(input);
            return new String(input.array(), charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
