/*
 * Checks the device level cache: before any probe the cached read gives -99, detectLevel returns a
 * value from -1 to 2 and stores it for loadCachedLevel, and after 0 is put in ConfigCenter2 under
 * common / hm-device-level, detectLevel returns 0.
 */
package com.garroto.hippo.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hema.location.AppContextHolder;
import hema.location.ConfigCenter2;

/** The device level: probed once and kept, then read back without probing. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLevelTest {

    @Test
    public void probedLevelIsKeptAndReadBack() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        assertEquals(-99, DeviceLevel.loadCachedLevel());

        int level = DeviceLevel.detectLevel();

        assertTrue("level " + level, level >= -1 && level <= 2);
        assertEquals(level, DeviceLevel.loadCachedLevel());
        ConfigCenter2.getInstance().putInt("common", "hm-device-level", 0);
        assertEquals(0, DeviceLevel.detectLevel());
    }
}
