/*
 * Holds process-wide device facts in static fields. The performance level is filled by
 * refreshLevel from DeviceLevel.detectLevel, and levelReady tells getLevel whether that has
 * happened; before then getLevel falls back to the cached value. The device key is a
 * base64-encoded digest of the app context, computed on a TaskExecutor worker. Each method
 * forwards to $ipChange when it holds an IpChange.
 */
package com.garroto.hippo.device;

import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.AppContextHolder;
import hema.location.DeviceIdentityHelper;
import hema.location.NamedTask;
import hema.location.StringCodec;
import hema.location.TaskExecutor;

public class DeviceProfile {

    /**
     * Starts at 1, so getStoredLevel returns 1 before any refreshLevel call.
     */
    private static volatile int level = 1;
    private static volatile boolean levelReady = false;
    private static String deviceKey;

    public static transient volatile IpChange $ipChange;

    /**
     * 设置设备Key
     */
    public static String setDeviceKey(final String key) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            return (String)ipChange.ipc$dispatch("9f352ae", new Object[]{key});
        }

        DeviceProfile.deviceKey = key;

        return key;
    }

    public static String getDeviceKey() {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            return (String)ipChange.ipc$dispatch("d71944f2", new Object[0]);
        }

        return deviceKey;
    }

    /**
     * 刷新设备等级
     */
    public static void refreshLevel() {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("56c6c68", new Object[0]);

            return;
        }

        // Runs on the caller's thread; when no level is cached this includes probing, which alone
        // may wait up to 1500 ms for warm-ups.
        level = DeviceLevel.detectLevel();

        // Written after level, and both fields are volatile, so a reader that sees true also sees
        // the new level.
        levelReady = true;
    }

    //获取设备等级，-99 表示可能未加载
    public static int getLevel() {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            return ((Number)ipChange.ipc$dispatch("57a83dc", new Object[0])).intValue();
        }

        if (levelReady) {

            return level;
        } else {

            try {

                // Without an app context the cache is not read; a RuntimeException from the read
                // also ends in -99, which may equally come from an empty cache.
                if (AppContextHolder.get() != null) {

                    return DeviceLevel.loadCachedLevel();
                }
            } catch (RuntimeException e) {
                //do nothing
            }

            return -99;
        }
    }

    public static int getStoredLevel() {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            return ((Number)ipChange.ipc$dispatch("5889b5d", new Object[0])).intValue();
        }

        return level;
    }

    public static void requestDeviceKey(final DeviceKeyCallback callback) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("4ea3b229", new Object[]{callback});

            return;
        }

        // Read once into a local so the null check and the callback see the same value.
        final String key = deviceKey;

        if (key != null) {

            if (callback != null) {

                // A known key is delivered synchronously on the caller's thread; otherwise the
                // callback runs later on the worker thread.
                callback.onDeviceKey(key);
            }

            return;
        }

        // Calls made before a key is stored each start their own task, and each task overwrites
        // deviceKey.
        TaskExecutor.execute(new NamedTask("") {

            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {

                IpChange ipChange = $ipChange;

                if (ipChange instanceof IpChange) {

                    ipChange.ipc$dispatch("5c510192", new Object[]{this});

                    return;
                }

                setDeviceKey(StringCodec.base64EncodeBytes(DeviceIdentityHelper.computeDigest(AppContextHolder.get())));

                if (callback != null) {

                    // Reads the field back rather than the computed value, so a concurrent
                    // setDeviceKey can change what the callback gets.
                    callback.onDeviceKey(getDeviceKey());
                }
            }
        });
    }

    public static String getBrand() {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            return (String)ipChange.ipc$dispatch("43881515", new Object[0]);
        }

        return Build.BRAND;
    }

    public static String getDevice() {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            return (String)ipChange.ipc$dispatch("ca0dcfb4", new Object[0]);
        }

        return Build.DEVICE;
    }

    //获取设备key
    public static String getDeviceKeyCached() {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            return (String)ipChange.ipc$dispatch("50938a53", new Object[0]);
        }

        // Same field getDeviceKey returns; null until a key is set.
        return deviceKey;
    }


}
