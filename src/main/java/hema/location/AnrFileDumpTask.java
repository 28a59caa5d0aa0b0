/*
 * Periodically writes the current ANR info from a source into a memory-mapped file as UTF-8 JSON,
 * so the latest snapshot stays on disk. The constructor maps a fixed 1052672-byte region once.
 * Each runTask takes the file's exclusive lock, writes the length bytes at offset 0 and writes the
 * JSON from offset 4096. It runs every second when logging is enabled, otherwise every 20 seconds.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.base.lock.FileLockRegistry;
import com.alibaba.android.dingtalk.anrcanary.base.lock.LockType;
import com.alibaba.android.dingtalk.anrcanary.base.lock.SharedFileLock;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.android.dingtalk.diagnosis.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * ANR信息文件dump
 */
public class AnrFileDumpTask extends PeriodicTask {
    private final AnrInfoSource source;
    private final File file;
    private FileChannel fileChannel;
    private MappedByteBuffer mappedBuffer;

    public AnrFileDumpTask(AnrInfoSource source, File file) {

        // The interval is fixed here, so a later change of log state does not change it.
        super(
                CanaryUtils.isLogEnabled() ? 1000L : 20000L);
        this.source = source;
        this.file = file;
        // The parent directories must exist before RandomAccessFile opens the file in "rw" mode.
        PathUtils.createParentDirs(file.getAbsolutePath());
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            fileChannel = randomAccessFile.getChannel();
            // 创建缓冲区
            mappedBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, 1052672L);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void runTask() {
        // The exclusive lock from the shared registry stops other users of the same file from
        // reading a record that is only half written.
        SharedFileLock mappedFileLock = FileLockRegistry.get(file);
        mappedFileLock.lock(LockType.EXCLUSIVE_LOCK);
        try {
            ANRInfo info = source.getAnrInfo();
            // A null info leaves the previous record in place.
            if (info != null) {
                byte[] bytes = CanaryUtils.toJsonString(info).getBytes("UTF-8");
                // JSON longer than the limit is dropped without a log, and the older record stays.
                if (bytes.length <= 1052672) {
                    // 头部写入长度，数据从 4096 偏移处开始
                    byte[] lengthBytes = CanaryUtils.intToBytes(bytes.length);
                    ((Buffer) mappedBuffer).clear();
                    mappedBuffer.put(lengthBytes);
                    ((Buffer) mappedBuffer).position(4096);
                    mappedBuffer.put(bytes);
                }
            }
        } catch (Exception e) {
            ACLog.errorWithThrowable("dump fail exception = " + e.getLocalizedMessage() + ", file = " + file.getAbsolutePath(), e);
        } finally {
            // Unlocking in finally means a serialization failure never leaves the file locked.
            mappedFileLock.unlock(LockType.EXCLUSIVE_LOCK);
        }
    }

    /**
     * Supplies the snapshot that runTask serializes once per period.
     */
    public interface AnrInfoSource {
        ANRInfo getAnrInfo();
    }

}
