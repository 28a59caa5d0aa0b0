/*
 * Tests the per-path lock registry and the counting shared/exclusive lock it hands out. The
 * registry returns one lock object per path and creates the file. Holds are counted per type. The
 * underlying file lock is exclusive while any exclusive hold exists, shared while only shared
 * holds remain, and released when both counts reach zero. An unlock with no hold fails, as do a
 * lock on a deleted file and a null path.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class SharedFileLockTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sharedAndExclusiveLocksNestAndOneLockServesEachPath() throws Exception {
        // Neither the dump directory nor the file exists yet. After get, isFile holds, so get
        // creates both.
        File file = new File(folder.getRoot(), "dump/main.dump");
        SharedFileLock lock = FileLockRegistry.get(file);
        // A different File object with the same path yields the same lock instance.
        assertSame(lock, FileLockRegistry.get(new File(file.getPath())));
        assertTrue(file.isFile());

        assertTrue(lock.lock(LockType.SHARED_LOCK));
        assertTrue(lock.lock(LockType.SHARED_LOCK));
        // An exclusive hold on top of two shared holds succeeds and turns the file lock exclusive.
        assertTrue(lock.lock(LockType.EXCLUSIVE_LOCK));
        assertEquals(2, lock.sharedCount);
        assertEquals(1, lock.exclusiveCount);
        assertFalse(lock.fileLock.isShared());

        // Leaving the exclusive hold falls back to a shared lock while shared holds remain.
        assertTrue(lock.unlock(LockType.EXCLUSIVE_LOCK));
        assertNotNull(lock.fileLock);
        assertTrue(lock.fileLock.isShared());
        assertTrue(lock.unlock(LockType.SHARED_LOCK));
        assertTrue(lock.unlock(LockType.SHARED_LOCK));
        // Once the last shared hold is released, the file lock is let go and the field becomes
        // null.
        assertNull(lock.fileLock);
        assertEquals(0, lock.sharedCount);
    }

    @Test
    public void unlockWithoutLockAndLockOnDeletedFileFail() throws Exception {
        File file = folder.newFile("gone.dump");
        SharedFileLock lock = FileLockRegistry.get(file);
        // Unlocking a type that is not held returns false for both types.
        assertFalse(lock.unlock(LockType.EXCLUSIVE_LOCK));
        assertFalse(lock.unlock(LockType.SHARED_LOCK));
        assertTrue(file.delete());
        // After the file is deleted, locking fails.
        assertFalse(lock.lock(LockType.SHARED_LOCK));
        // A null file gives no lock.
        assertNull(FileLockRegistry.get(null));
    }
}
