package hema.location;

import android.content.Context;

import com.garroto.hippo.device.DeviceProfile;

/**
 * The advertising device id (oaid) reported with an activation: the device key DeviceProfile has
 * worked out, or null before it has.
 */
public final class OaidHelper {

    private OaidHelper() {
    }

    public static String getOaid(Context context) {
        return DeviceProfile.getDeviceKeyCached();
    }
}
