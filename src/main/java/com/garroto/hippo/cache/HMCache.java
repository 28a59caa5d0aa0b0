/*
 * Caches values as JSON files under the app's files directory in hm_app_cache, one file per
 * namespace and key, kept in a directory per logged-in user. put and putAsync wrap a value with an
 * expiry time in a CacheObject, serialize it, and write it to a temporary file that is then
 * renamed over the target. get reads the bytes back, parses them into a CacheObject of the
 * requested class, and returns the data only while it is present and unexpired; otherwise it
 * queues deletion of the file. Reads take the read side and writes and deletes take the write side
 * of one of 64 striped locks chosen from the built key, and every asynchronous write or delete
 * runs in submission order on a single writer thread. Before each read or write, cleanStaleDirs
 * creates the parent directory and queues removal of directories that belong to another user. When
 * the static $ipChange hook is set, each method hands its arguments to it and returns its result
 * instead of running its own body.
 */
package com.garroto.hippo.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.AppContextHolder;
import hema.location.TaskExecutor;
import hema.location.NamedTask;
import hema.location.FileUtil;
import hema.location.StringCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HMCache {
    /**
     * Hook checked at the top of each method other than the constructors; when non-null, the call
     * is forwarded to ipc$dispatch with the receiver (for instance methods) and the arguments, and
     * its cast return value is returned.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Root hm_app_cache directory. Values from put, get and remove live in cacheDir/<user
     * id>/<built key>, and getString reads from cacheDir/simple/<built key>.
     */
    private final File cacheDir;
    private final ExecutorService readExecutor;
    /**
     * Read-write locks indexed by lockFor. Distinct keys may map to the same stripe, and then
     * their reads and writes wait for each other.
     */
    private final ReentrantReadWriteLock[] locks;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile HMCache instance;
    /**
     * Fourteen days in milliseconds (1,209,600,000), used by put and putAsync when no TTL is
     * given.
     */
    private static final long defaultTtlMillis;
    /**
     * Single thread, so queued writes and deletes run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService writeExecutor;

    private HMCache() {
        // The stripe count has to stay 64 to match the 0x3F mask in lockFor, which only produces
        // indexes 0 through 63.
        this.locks = new ReentrantReadWriteLock[64];
        for (int i = 0; i < 64; i++) {
            this.locks[i] = new ReentrantReadWriteLock();
        }

        // Writer tasks run on one below-normal-priority thread created by newWriterThread.
        this.writeExecutor = Executors.newSingleThreadExecutor(r -> HMCache.newWriterThread(r));
        // A fixed pool of four threads, each created by newReaderThread.
        this.readExecutor = Executors.newFixedThreadPool(4, r -> HMCache.newReaderThread(r));
        // Reads the application context from AppContextHolder, so the context has to be available
        // by the first getInstance call.
        this.cacheDir = new File(AppContextHolder.getContext().getFilesDir(), "hm_app_cache");
    }

    /**
     * Lazily creates the single shared cache with double-checked locking: the unsynchronized first
     * check skips locking once the instance exists, and the second check inside the class lock
     * stops two racing threads from both constructing it.
     */
    public static HMCache getInstance() {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (HMCache)ipChange.ipc$dispatch("52ec63b2", new Object[0]);
        }
        if (HMCache.instance == null) {
            synchronized (HMCache.class) {
                if (HMCache.instance == null) {
                    HMCache.instance = new HMCache();
                }
            }
        }
        return HMCache.instance;
    }

    /**
     * Synchronous store with the fourteen-day default TTL; returns the result of putToFile.
     */
    public <T> boolean put(final String namespace, final String key, final T value) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (boolean)ipChange.ipc$dispatch("4519965c", new Object[] { this, namespace, key, value });
        }
        return this.put(namespace, key, value, HMCache.defaultTtlMillis);
    }

    /**
     * Writes on the calling thread and returns false if serialization, the write or the rename
     * fails. The target is cacheDir/<user id>/<built key> for the user id current at the time of
     * the call, so get only finds it while the same user id is returned.
     */
    public <T> boolean put(final String namespace, final String key, final T value, final long ttlMillis) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (boolean)ipChange.ipc$dispatch("5e19ab70", new Object[] { this, namespace, key, value, ttlMillis });
        }
        final String buildKey = this.buildKey(namespace, key);
        return putToFile(new File(new File(HMCache.this.cacheDir, String.valueOf(HMLogin.getUserId())), buildKey), buildKey, value, ttlMillis);
    }

    /**
     * Same target as put with the default TTL, but the write is queued on the writer thread and
     * the call returns at once with no result.
     */
    public <T> void putAsync(final String namespace, final String key, final T value) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("55cf6319", new Object[] { this, namespace, key, value });
            return;
        }
        final String buildKey = this.buildKey(namespace, key);
        this.enqueuePut(new File(new File(HMCache.this.cacheDir, String.valueOf(HMLogin.getUserId())), buildKey), buildKey, value, HMCache.defaultTtlMillis, null);
    }

    /**
     * Queued write with an explicit TTL. A TTL of zero or less stores a value whose expiry is at
     * or before the write time; see putToFile.
     */
    public <T> void putAsync(final String namespace, final String key, final T value, final long ttlMillis) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("641d76cb", new Object[] { this, namespace, key, value, ttlMillis });
            return;
        }
        final String buildKey = this.buildKey(namespace, key);
        this.enqueuePut(new File(new File(HMCache.this.cacheDir, String.valueOf(HMLogin.getUserId())), buildKey), buildKey, value, ttlMillis, null);
    }

    /**
     * Schedules putToFile on the single writer thread. Because the executor runs tasks in order,
     * two calls for the same file leave the value from the later call. After the write, a second
     * task is posted through TaskExecutor.postTaskImmediate.
     */
    public <T> void enqueuePut(final File file, final String key, final T value, final long ttlMillis, final PutCallback putCallback) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2201fa5", new Object[] { this, file, key, value, ttlMillis, putCallback });
            return;
        }
        this.writeExecutor.execute(new NamedTask("HMCacheManager.putAsync") {
            public static transient volatile IpChange $ipChange;

            public void run() {
                final IpChange ipChange = $ipChange;
                if (ipChange != null &&
                        ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[] { this });
                    return;
                }
                // Goes through the static forwarder to reach the private putToFile from the
                // anonymous task.
                final boolean putToFile = HMCache.putToFile(HMCache.this, file, key, value, ttlMillis);
                TaskExecutor.postTaskImmediate(new NamedTask("HMCacheManager.putAsync.ui") {
                    public static transient volatile IpChange $ipChange;

                    public void run() {
                        final IpChange ipChange = $ipChange;
                        if (ipChange != null &&
                                ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("5c510192", new Object[] { this });
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the raw UTF-8 text of cacheDir/simple/<built key>, with no user directory, no JSON
     * parsing and no expiry check. Returns null when the file is missing or unreadable, or when
     * reading fails. cleanStaleDirs returns early for the simple directory, so these files are
     * kept across user changes.
     */
    public String getString(final String namespace, final String key) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("b5178ea4", new Object[] { this, namespace, key });
        }
        final String buildKey = this.buildKey(namespace, key);
        return readString(new File(new File(HMCache.this.cacheDir, "simple"), buildKey), buildKey);
    }

    /**
     * Passes a null class, which makes the stored data parse as a String.
     */
    public <T> T get(final String namespace, final String key) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (T)ipChange.ipc$dispatch("4f41c855", new Object[] { this, namespace, key });
        }
        return this.get(namespace, key, null);
    }

    /**
     * Builds the generic type CacheObject<clazz>, or CacheObject<String> for a null class, so the
     * JSON parser converts the data field to the requested class. It then reads cacheDir/<current
     * user id>/<built key> with no validator.
     */
    public <T> T get(final String namespace, final String key, final Class<T> clazz) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (T)ipChange.ipc$dispatch("2686b011", new Object[] { this, namespace, key, clazz });
        }
        final String buildKey = this.buildKey(namespace, key);
        final ParameterizedTypeImpl type = new ParameterizedTypeImpl(new Type[] { (clazz == null) ? String.class : clazz }, null, (Type)CacheObject.class);
        return this.readFile(new File(new File(HMCache.this.cacheDir, String.valueOf(HMLogin.getUserId())), buildKey), buildKey, type, null);
    }

    /**
     * Returns the data only when the file exists, parses, and passes isValid. A missing or
     * unreadable file returns null with no further action. A parse failure or an invalid object
     * (null data, expired, or rejected by the validator) falls through to deleteStale, which
     * queues removal of the file, and also returns null.
     */
    private <T> T readFile(final File file, final String key, final Type type, final Validator<T> validator) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (T)ipChange.ipc$dispatch("7dd512d3", new Object[] { this, file, key, type, validator });
        }
        try {
            final byte[] bytes = this.readBytes(file, key);
            if (bytes == null) {
                return null;
            }
            final CacheObject<T> cacheObject = JSON.parseObject(bytes, type);
            if (this.isValid(cacheObject, validator)) {
                return cacheObject.getData();
            }
        }
        catch (Throwable t) {}
        this.deleteStale(key, file);
        return null;
    }

    /**
     * Deletes the file on the writer thread under the key's write lock, so the delete waits for
     * any read that holds that stripe's read lock.
     */
    private void deleteStale(final String key, final File file) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9c11629", new Object[] { this, key, file });
            return;
        }
        this.writeExecutor.execute(new NamedTask("HMCacheManager.deleteStale") {
            public static transient volatile IpChange $ipChange;

            public void run() {
                final IpChange ipChange = $ipChange;
                if (ipChange != null &&
                        ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[] { this });
                    return;
                }
                final ReentrantReadWriteLock lockFor = HMCache.lockFor(HMCache.this, key);
                try {
                    lockFor.writeLock().lock();
                    // The file may already be gone if an earlier queued task removed it; the
                    // exists check turns that case into a no-op.
                    if (file.exists()) {
                        file.delete();
                    }
                }
                finally {
                    lockFor.writeLock().unlock();
                }
            }
        });
    }

    /**
     * Same flow as readBytes, but the content is returned as UTF-8 text.
     */
    private String readString(final File file, final String key) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("7e8673d7", new Object[] { this, file, key });
        }
        if (file != null && !TextUtils.isEmpty(key)) {
            this.cleanStaleDirs(key, file);
            if (file.exists() && file.canRead()) {
                final ReentrantReadWriteLock lockFor = this.lockFor(key);
                lockFor.readLock().lock();
                String content;
                try {
                    final FileInputStream fileInputStream = new FileInputStream(file);
                    Throwable primaryError = null;
                    try {
                        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        final byte[] destBuff = new byte[65536];
                        while (true) {
                            final int read = fileInputStream.read(destBuff);
                            if (read == -1) {
                                break;
                            }
                            byteArrayOutputStream.write(destBuff, 0, read);
                        }
                        // Converts to text only after all chunks are collected, so a multibyte
                        // character split across two 64 KiB reads still comes out correctly.
                        content = byteArrayOutputStream.toString(StandardCharsets.UTF_8.name());
                    }
                    catch (Throwable t) {
                        // Remembers the first failure so that a later close failure is attached to
                        // it as suppressed rather than replacing it.
                        primaryError = t;
                        throw t;
                    }
                    finally {
                        if (primaryError != null) {
                            try {
                                fileInputStream.close();
                            }
                            catch (Throwable exception) {
                                primaryError.addSuppressed(exception);
                            }
                        }
                        else {
                            fileInputStream.close();
                        }
                    }
                }
                catch (Throwable e) {
                    // Any failure, including the file vanishing between the exists check and the
                    // open, yields null; the finally block still releases the read lock.
                    return null;
                }
                finally {
                    lockFor.readLock().unlock();
                }
                return content;
            }
        }
        return null;
    }

    /**
     * Reads the whole file under the read lock of the key's stripe and returns its bytes. Returns
     * null when the file is null, the key is empty, the file is missing or unreadable, or reading
     * fails.
     */
    private byte[] readBytes(final File file, final String key) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (byte[])ipChange.ipc$dispatch("295a6ab3", new Object[] { this, file, key });
        }
        if (file != null && !TextUtils.isEmpty(key)) {
            // Runs before the existence check, so a missing file still gets its parent directory
            // created and a foreign user directory queued for removal.
            this.cleanStaleDirs(key, file);
            if (file.exists() && file.canRead()) {
                final ReentrantReadWriteLock lockFor = this.lockFor(key);
                lockFor.readLock().lock();
                byte[] byteArray;
                try {
                    final FileInputStream fileInputStream = new FileInputStream(file);
                    Throwable primaryError = null;
                    try {
                        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Reads in 64 KiB chunks until read returns -1. A 150 KiB file takes three
                        // reads of 64, 64 and 22 KiB, followed by the end marker.
                        final byte[] destBuff = new byte[65536];
                        while (true) {
                            final int read = fileInputStream.read(destBuff);
                            if (read == -1) {
                                break;
                            }
                            byteArrayOutputStream.write(destBuff, 0, read);
                        }
                        byteArray = byteArrayOutputStream.toByteArray();
                    }
                    catch (Throwable t) {
                        // Records the failure so that a close failure in the finally block is
                        // added to it as suppressed.
                        primaryError = t;
                        throw t;
                    }
                    finally {
                        if (primaryError != null) {
                            try {
                                fileInputStream.close();
                            }
                            catch (Throwable exception) {
                                primaryError.addSuppressed(exception);
                            }
                        }
                        else {
                            fileInputStream.close();
                        }
                    }
                }
                catch (Throwable e) {
                    return null;
                }
                finally {
                    lockFor.readLock().unlock();
                }
                // Reached only when the try block completed, because the catch returns, so
                // byteArray is always assigned here.
                return byteArray;
            }
        }
        return null;
    }

    /**
     * Deletion is queued on the writer thread, so the file may still exist when this returns, and
     * a get issued right after can still read the old value.
     */
    public void remove(final String namespace, final String key) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f277e37e", new Object[] { this, namespace, key });
            return;
        }
        final String buildKey = this.buildKey(namespace, key);
        this.deleteTarget(buildKey, new File(new File(HMCache.this.cacheDir, String.valueOf(HMLogin.getUserId())), buildKey));
    }

    /**
     * Deletes on the writer thread under the key's write lock, after any writes already queued
     * before it.
     */
    private void deleteTarget(final String key, final File file) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bd68e9aa", new Object[] { this, key, file });
            return;
        }
        this.writeExecutor.execute(new NamedTask("HMCacheManager.deleteTarget") {
            public static transient volatile IpChange $ipChange;

            public void run() {
                final IpChange ipChange = $ipChange;
                if (ipChange != null &&
                        ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[] { this });
                    return;
                }
                final ReentrantReadWriteLock lockFor = HMCache.lockFor(HMCache.this, key);
                try {
                    lockFor.writeLock().lock();
                    FileUtil.delete(file, -1L);
                }
                finally {
                    lockFor.writeLock().unlock();
                }
            }
        });
    }

    // Creates the parent directory and removes directories left behind by another user or shop.
    private void cleanStaleDirs(final String key, final File file) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d110bd2b", new Object[] { this, key, file });
            return;
        }
        if (file == null) {
            return;
        }
        // Acts only when the target does not exist yet; an existing file skips both directory
        // creation and the stale-directory check.
        if (file.exists()) {
            return;
        }
        final File parentFile = file.getParentFile();
        // Creating the parent here lets writeFile open its temporary file in a user directory that
        // does not exist yet.
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        final String absolutePath = file.getAbsolutePath();
        final String cacheDirPath = this.cacheDir.getAbsolutePath();
        // Paths outside the cache root are left alone.
        if (!absolutePath.startsWith(cacheDirPath)) {
            return;
        }
        // Drops the root and its separator. With root /x/hm_app_cache and file
        // /x/hm_app_cache/123/abc, relativePath is 123/abc and split gives [123, abc].
        final String relativePath = absolutePath.substring(cacheDirPath.length() + 1);
        if (relativePath.isEmpty()) {
            return;
        }
        final String[] split = relativePath.split(File.separator);
        if (split.length <= 0) {
            return;
        }
        // The simple directory used by getString is shared by all users and is never treated as
        // stale.
        if ("simple".equals(split[0])) {
            return;
        }
        final String userDir = split[0];
        // If the first segment is not the current user id, that whole directory is deleted on the
        // writer thread. For example, a path under 123 while getUserId returns 456 deletes
        // hm_app_cache/123. The method then returns without checking a shop segment.
        if (!TextUtils.equals(String.valueOf(HMLogin.getUserId()), userDir)) {
            this.writeExecutor.execute(new NamedTask("HMCacheManager.deleteOldUserDir") {
                public static transient volatile IpChange $ipChange;

                public void run() {
                    final IpChange ipChange = $ipChange;
                    if (ipChange != null &&
                            ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("5c510192", new Object[] { this });
                        return;
                    }
                    final ReentrantReadWriteLock lockFor = HMCache.lockFor(HMCache.this, key);
                    try {
                        lockFor.writeLock().lock();
                        FileUtil.delete(new File(HMCache.getCacheDir(HMCache.this), userDir), -1L);
                    }
                    finally {
                        lockFor.writeLock().unlock();
                    }
                }
            });
            return;
        }
        // A three-segment path (user/shop/file) is compared with AppContextHolder.shopId, and a
        // non-empty shop segment that differs queues deletion of just that shop directory.
        // Two-segment paths such as user/key, which put and get build, skip this check.
        if (split.length == 3) {
            final String shopDir = split[1];
            if (!TextUtils.isEmpty(shopDir) && !TextUtils.equals(AppContextHolder.shopId, shopDir)) {
                this.writeExecutor.execute(new NamedTask("HMCacheManager.deleteOldShopDir") {
                    public static transient volatile IpChange $ipChange;

                    public void run() {
                        final IpChange ipChange = $ipChange;
                        if (ipChange != null &&
                                ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("5c510192", new Object[] { this });
                            return;
                        }
                        final ReentrantReadWriteLock lockFor = HMCache.lockFor(HMCache.this, key);
                        try {
                            lockFor.writeLock().lock();
                            FileUtil.delete(new File(new File(HMCache.getCacheDir(HMCache.this), userDir), shopDir), -1L);
                        }
                        finally {
                            lockFor.writeLock().unlock();
                        }
                    }
                });
            }
        }
    }

    private String buildKey(final String namespace, final String name) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("5bded401", new Object[] { this, namespace, name });
        }
        // An empty or null namespace gives a key of just StringCodec.base64Encode(name). Otherwise
        // the key is StringCodec.base64Encode(namespace) + "_" + StringCodec.base64Encode(name). Any '/' becomes '_', so
        // the key stays a single file name inside the user directory.
        final String encodedNamespace = TextUtils.isEmpty(namespace) ? "" : StringCodec.base64Encode(namespace);
        final String encodedName = StringCodec.base64Encode(name);
        String key;
        if (!encodedNamespace.isEmpty()) {
            key = encodedNamespace + '_' + encodedName;
        }
        else {
            key = encodedName;
        }
        return key.replace('/', '_');
    }

    // Striped locks: keys are spread over 64 locks by hash code.
    private ReentrantReadWriteLock lockFor(final String key) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (ReentrantReadWriteLock)ipChange.ipc$dispatch("1d2872fd", new Object[] { this, key });
        }
        // Masking with 0x3F keeps the index in 0 to 63 even for negative hash codes: a hash code
        // of -1 gives 63, and a null key always uses stripe 0.
        return this.locks[((key != null) ? key.hashCode() : 0) & 0x3F];
    }

    /**
     * Checks in order that the object is present, the data is present and the entry is not
     * expired, then applies the optional validator. The validator therefore never sees null data
     * or an expired entry.
     */
    private <T> boolean isValid(final CacheObject<T> cacheObject, final Validator<T> validator) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (boolean)ipChange.ipc$dispatch("e33857da", new Object[] { this, cacheObject, validator });
        }
        return cacheObject != null && cacheObject.getData() != null && !cacheObject.isExpired() && (validator == null || validator.matches(cacheObject.getData()));
    }

    /**
     * In debug builds, shows the error as a toast and keeps the file. Otherwise it deletes the
     * target file, so later reads return null.
     */
    private void handleIoError(final IOException ex, final File file) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9e011943", new Object[] { this, ex, file });
            return;
        }
        if (Env.isDebug()) {
            DialogToast.show("HMCacheManager.error:" + ex.getMessage());
        }
        else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Only reports in debug builds; putToFile returns false in either case.
     */
    private void handleSerializeError(final Throwable t, final String key) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9531d917", new Object[] { this, t, key });
            return;
        }
        if (Env.isDebug()) {
            DialogToast.show("HMCacheManager.serialize.error:" + key + "," + t.getMessage());
        }
    }

    static {
        defaultTtlMillis = TimeUnit.DAYS.toMillis(14L);
    }

    /**
     * Priority 4 is one step below Thread.NORM_PRIORITY, so cache writes run below normal
     * priority.
     */
    private static Thread newWriterThread(final Runnable target) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (Thread)ipChange.ipc$dispatch("be8f90c0", new Object[] { target });
        }
        final Thread thread = new Thread(target, "HMCache-Writer");
        thread.setPriority(4);
        return thread;
    }

    /**
     * Same below-normal priority as the writer thread, under the name HMCache-Reader.
     */
    private static Thread newReaderThread(final Runnable target) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (Thread)ipChange.ipc$dispatch("b72a5ba1", new Object[] { target });
        }
        final Thread thread = new Thread(target, "HMCache-Reader");
        thread.setPriority(4);
        return thread;
    }

    /**
     * This forwarder, getCacheDir and the static putToFile let the anonymous NamedTask classes
     * reach private members of the cache.
     */
    public static ReentrantReadWriteLock lockFor(final HMCache hmCache, final String key) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (ReentrantReadWriteLock)ipChange.ipc$dispatch("53aa7ec1", new Object[] { hmCache, key });
        }
        return hmCache.lockFor(key);
    }

    public static File getCacheDir(final HMCache hmCache) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (File)ipChange.ipc$dispatch("e2199261", new Object[] { hmCache });
        }
        return hmCache.cacheDir;
    }

    public static boolean putToFile(final HMCache hmCache, final File file, final String key, final Object value, final long ttlMillis) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (boolean)ipChange.ipc$dispatch("24b6739f", new Object[] { hmCache, file, key, value, ttlMillis });
        }
        return hmCache.putToFile(file, key, value, ttlMillis);
    }

    /**
     * Wraps the value with an absolute expiry time and serializes it with circular-reference
     * detection disabled, so objects reached more than once are written in full rather than as
     * references. The JSON is then passed to writeFile.
     */
    private <T> boolean putToFile(final File file, final String key, final T value, final long ttlMillis) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (boolean)ipChange.ipc$dispatch("87640fe3", new Object[] { this, file, key, value, ttlMillis });
        }
        final long currentTimeMillis = System.currentTimeMillis();
        long expiryTime;
        // Overflow guard that clamps a positive TTL which would pass Long.MAX_VALUE. With now =
        // 1,000 and ttl = Long.MAX_VALUE, 1,000 > Long.MAX_VALUE - ttl = 0, so the expiry becomes
        // Long.MAX_VALUE and the entry never expires. A zero or negative TTL skips the check and
        // gives an expiry at or before now.
        if (ttlMillis <= 0L || currentTimeMillis <= Long.MAX_VALUE - ttlMillis) {
            expiryTime = currentTimeMillis + ttlMillis;
        }
        else {
            expiryTime = Long.MAX_VALUE;
        }
        final CacheObject<T> cacheObject = new CacheObject<T>(value, expiryTime);
        String json;
        try {
            json = JSON.toJSONString(cacheObject, new SerializerFeature[] { SerializerFeature.DisableCircularReferenceDetect });
        }
        catch (Throwable e) {
            this.handleSerializeError(e, key);
            return false;
        }
        return writeFile(file, key, json);
    }

    // Writes to a temporary file first and then renames it over the target.
    private <T> boolean writeFile(final File file, final String key, final String json) {
        final IpChange ipChange = HMCache.$ipChange;
        if (ipChange != null &&
                ipChange instanceof IpChange) {
            return (boolean)ipChange.ipc$dispatch("f7089177", new Object[] { this, file, key, json });
        }
        // A null file or an empty key writes nothing and returns false.
        if (file != null && !TextUtils.isEmpty(key)) {
            // Ensures the parent directory exists before the temporary file is opened.
            this.cleanStaleDirs(key, file);
            final ReentrantReadWriteLock lockFor = this.lockFor(key);
            lockFor.writeLock().lock();
            try {
                // The temporary file sits beside the target, so renameTo stays within one
                // directory.
                final File tmpFile = new File(file.getAbsolutePath() + ".tmp");
                final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                final FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
                Throwable primaryError = null;
                try {
                    fileOutputStream.write(bytes);
                    fileOutputStream.flush();
                    // Forces the bytes to storage before the rename, so the renamed file is not
                    // left empty or partial after a crash.
                    fileOutputStream.getFD().sync();
                }
                catch (Throwable t) {
                    primaryError = t;
                    throw t;
                }
                finally {
                    if (primaryError != null) {
                        try {
                            fileOutputStream.close();
                        }
                        catch (Throwable exception) {
                            primaryError.addSuppressed(exception);
                        }
                    }
                    else {
                        fileOutputStream.close();
                    }
                }
                // If the rename fails, the temporary file is removed and any existing target is
                // left as it was.
                if (!tmpFile.renameTo(file)) {
                    tmpFile.delete();
                    return false;
                }
            }
            catch (IOException ex) {
                this.handleIoError(ex, file);
                return false;
            }
            finally {
                lockFor.writeLock().unlock();
            }
            return true;
        }
        return false;
    }

    /**
     * Optional extra check that isValid applies after the expiry test; returning false makes
     * readFile drop the value and queue deletion of its file.
     */
    public interface Validator<T>
    {
        boolean matches(final T p0);
    }

    /**
     * Both putAsync overloads pass null for this to enqueuePut.
     */
    public interface PutCallback
    {
    }

    /**
     * JSON envelope stored in each file: the value plus an absolute expiry timestamp in epoch
     * milliseconds. The no-argument constructor and setters let JSON.parseObject rebuild it.
     */
    public static class CacheObject<T> implements Serializable
    {
        public static transient volatile IpChange $ipChange;
        private T data;
        private long expiryTime;

        public CacheObject() {
        }

        public CacheObject(final T data, final long expiryTime) {
            this.data = data;
            this.expiryTime = expiryTime;
        }

        public T getData() {
            final IpChange ipChange = CacheObject.$ipChange;
            if (ipChange != null &&
                    ipChange instanceof IpChange) {
                return (T)ipChange.ipc$dispatch("4ca84d6b", new Object[] { this });
            }
            return this.data;
        }

        /**
         * The comparison is strictly greater than, so an entry is still valid during the exact
         * millisecond of its expiry time, and an expiry of Long.MAX_VALUE never passes.
         */
        public boolean isExpired() {
            final IpChange ipChange = CacheObject.$ipChange;
            if (ipChange != null &&
                    ipChange instanceof IpChange) {
                return (boolean)ipChange.ipc$dispatch("a65eada6", new Object[] { this });
            }
            return System.currentTimeMillis() > this.expiryTime;
        }

        public void setData(final T data) {
            final IpChange ipChange = CacheObject.$ipChange;
            if (ipChange != null &&
                    ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("f4f836cf", new Object[] { this, data });
                return;
            }
            this.data = data;
        }

        public long getExpiryTime() {
            final IpChange ipChange = CacheObject.$ipChange;
            if (ipChange != null &&
                    ipChange instanceof IpChange) {
                return ((Number)ipChange.ipc$dispatch("ad0bf411", new Object[] { this })).longValue();
            }
            return this.expiryTime;
        }

        public void setExpiryTime(final long expiryTime) {
            final IpChange ipChange = CacheObject.$ipChange;
            if (ipChange != null &&
                    ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("2b499fbb", new Object[] { this, expiryTime });
                return;
            }
            this.expiryTime = expiryTime;
        }
    }
}
