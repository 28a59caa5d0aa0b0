package com.garroto.hippo.device;

/**
 * One probe of the device level: warmUp reads what it needs (may be slow, runs off the main
 * thread), detect gives the level from it (2 high, 1 middle, 0 low, -1 unknown), probeName says what
 * was read.
 */
public interface DeviceLevelProbe {
    void warmUp();

    int detect();

    String probeName();
}
