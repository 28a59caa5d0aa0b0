/*
 * Wraps an OS file lock with reentrant shared and exclusive counts and keeps at most one FileLock
 * on a single reused channel. Calls to lock and unlock pair up per LockType, and only the first
 * acquisition and the last release touch the OS lock. When the last exclusive hold is released
 * while shared holds remain, the lock swaps back to a shared one. Both entry points are
 * synchronized, so the counts and fileLock change under the instance monitor.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lock;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class SharedFileLock {
    private File file;
    private FileChannel channel;
    FileLock fileLock;
    /**
     * Outstanding holds per mode, and only transitions to and from zero reach the OS lock.
     */
    int sharedCount;
    int exclusiveCount;
    private RandomAccessFile randomAccessFile;

    /**
     * Creates the file and its parent directories if they are missing and logs an IOException
     * rather than throwing. The isFile check then rejects a directory or a file that could not be
     * created.
     */
    public SharedFileLock(File file) {
        this.file = file;
        if (!this.file.exists()) {
            try {
                this.file.getParentFile().mkdirs();
                this.file.createNewFile();
            } catch (IOException e) {
                ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
            }
        }
        if (!this.file.isFile()) {
            throw new IllegalArgumentException("FileLock can only be used on file");
        }
    }

    public boolean lock(LockType lockType) {
        return acquire(lockType, true);
    }

    public boolean exists() {
        return file.exists();
    }

    /**
     * Returns false without changing the counts if the file has vanished, and the block flag
     * chooses between lock and tryLock.
     */
    private synchronized boolean acquire(LockType lockType, boolean block) {
        if (!exists()) {
            return false;
        }

        // already held: only bump the reentrant count
        if (lockType == LockType.SHARED_LOCK) {
            // Any existing hold satisfies a shared request, since an exclusive OS lock also covers
            // readers. For example, sharedCount 0 and exclusiveCount 1 become sharedCount 1
            // without a system call.
            if (sharedCount > 0 || exclusiveCount > 0) {
                sharedCount++;
                return true;
            }
        } else {
            // An exclusive request made while only shared holds exist falls through and replaces
            // the shared OS lock with an exclusive one.
            if (exclusiveCount > 0) {
                exclusiveCount++;
                return true;
            }
        }

        // The counts rise only on success, so a failed attempt leaves them as they were.
        boolean succeed = acquireFileLock(lockType, block);
        if (succeed) {
            if (lockType == LockType.SHARED_LOCK) {
                sharedCount++;
            } else {
                exclusiveCount++;
            }
        }
        return succeed;
    }

    private boolean acquireFileLock(LockType lockType, boolean block) {
        // Any held lock is released first, because FileChannel rejects a second overlapping lock
        // from the same JVM with OverlappingFileLockException. As a result, an upgrade gives up
        // the shared lock before the exclusive one is granted.
        releaseFileLock();
        FileLock lock = null;
        try {
            openChannel();
            if (LockType.EXCLUSIVE_LOCK.equals(lockType)) {
                if (block) {
                    fileLock = channel.lock();
                } else {
                    fileLock = channel.tryLock();
                }
            } else {
                if (block) {
                    // Position 0 and size Long.MAX_VALUE cover the whole file, including regions
                    // past its current end, and true asks for a shared lock.
                    fileLock = channel.lock(0, Long.MAX_VALUE, true);
                } else {
                    fileLock = channel.tryLock(0, Long.MAX_VALUE, true);
                }
            }
            lock = fileLock;
        } catch (Throwable ex) {
            ACLog.errorWithThrowable(ex.getLocalizedMessage(), ex);
        }
        // tryLock yields null when another program holds a conflicting lock, and any exception is
        // logged, so both cases report false.
        return lock != null; //return false as default
    }

    private void openChannel() throws FileNotFoundException {
        // Opens the file once in read-write mode, which an exclusive lock needs, and reuses the
        // channel for later locks.
        if (randomAccessFile == null || channel == null) {
            randomAccessFile = new RandomAccessFile(file, "rw");
            channel = randomAccessFile.getChannel();
        }
    }

    /**
     * Returns false when the file is gone or the given mode has no holds. Otherwise it decrements
     * the count and touches the OS lock only on the last hold.
     */
    public synchronized boolean unlock(LockType lockType) {
        if (!exists()) {
            return false;
        }

        boolean shouldReAcquire = false;
        if (LockType.SHARED_LOCK.equals(lockType)) {
            if (sharedCount == 0) {
                return false;
            }
            // Other holds remain, so the current OS lock stays as it is.
            if (sharedCount > 1 || exclusiveCount > 0) {
                sharedCount--;
                return true;
            }
        } else {
            if (exclusiveCount == 0) {
                return false;
            }
            if (exclusiveCount > 1) {
                exclusiveCount--;
                return true;
            }
            // should re acquire shared locks
            if (sharedCount > 0) {
                // The last exclusive hold is going away while readers remain, so the exclusive
                // lock is swapped for a blocking shared lock.
                shouldReAcquire = true;
            }
        }

        boolean succeed = true;
        if (shouldReAcquire) {
            // re acquire shared lock
            succeed = acquireFileLock(LockType.SHARED_LOCK, true);
        } else {
            releaseFileLock();
        }
        // If the shared re-acquire fails, the count is left unchanged and false is returned.
        if (succeed) {
            if (LockType.SHARED_LOCK.equals(lockType)) {
                sharedCount--;
            } else {
                exclusiveCount--;
            }
        }
        return succeed;
    }

    private void releaseFileLock() {
        if (fileLock != null) {
            try {
                fileLock.release();
            } catch (Throwable ex) {
                ACLog.errorWithThrowable(ex.getLocalizedMessage(), ex);
            }
            fileLock = null;
        }
    }
}
