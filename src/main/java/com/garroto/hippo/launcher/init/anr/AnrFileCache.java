/*
 * Acts as an AnrSlotStore backend that keeps each slot's JSON in its own file under cacheDir.
 * readSlot returns null for a missing file and throws IOException when the file cannot be read, or
 * when it has a nonzero length but reads back empty. writeSlot deletes the file for null or empty
 * JSON; otherwise it writes a temporary file and renames it over the target.
 */
package com.garroto.hippo.launcher.init.anr;

import com.alibaba.android.dingtalk.diagnosis.utils.FileUtils;
import com.alibaba.android.dingtalk.diagnosis.utils.PathUtils;

import java.io.File;
import java.io.IOException;

public final class AnrFileCache implements AnrSlotStore.SlotBackend {

    private final File cacheDir;

    public AnrFileCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public String readSlot(int slot) throws IOException {
        File file = cacheFile(slot);
        if (!file.exists()) {
            return null;
        }
        if (!file.isFile() || !file.canRead()) {
            throw new IOException("ANR 缓存文件不可读：" + file.getName());
        }
        long fileSize = file.length();
        String text = FileUtils.readString(file);
        // The size check separates a truly empty file, whose text is returned as read, from a read
        // that failed.
        if (fileSize > 0 && (text == null || text.length() == 0)) {
            throw new IOException("ANR 缓存文件读取失败：" + file.getName());
        }
        return text;
    }

    @Override
    public boolean writeSlot(int slot, String json) {
        File target = cacheFile(slot);
        if (json == null || json.length() == 0) {
            return PathUtils.deleteRecursively(target);
        }
        // 先写临时文件再重命名，失败时删除临时文件
        File temp = new File(cacheDir, target.getName() + ".tmp");
        if (FileUtils.writeString(temp.getAbsolutePath(), json) && temp.renameTo(target)) {
            return true;
        }
        PathUtils.deleteRecursively(temp);
        return false;
    }

    private File cacheFile(int slot) {
        // For example, slot 2 maps to pending_main_2.json.
        return new File(cacheDir, "pending_main_" + slot + ".json");
    }
}
