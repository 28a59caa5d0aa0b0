package com.garroto.hippo.device;

/** Gets the device key once DeviceProfile has it. */
public interface DeviceKeyCallback {
    void onDeviceKey(String key);
}
