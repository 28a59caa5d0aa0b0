package hema.location;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** A stable digest that identifies this install on this device: SHA-256 of the Android id and package. */
public final class DeviceIdentityHelper {

    private DeviceIdentityHelper() {
    }

    public static byte[] computeDigest(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = androidId + "/" + context.getPackageName();
        try {
            return MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return source.getBytes(StandardCharsets.UTF_8);
        }
    }
}
