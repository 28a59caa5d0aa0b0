package hema.location;

import android.Manifest;
import android.app.Activity;

import com.taobao.runtimepermission.c;

/** The camera permission of the scan page, asked through the runtime-permission SDK. */
public class PermissionUtil {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onCancelled();
    }

    public static boolean hasCameraPermission(Activity activity) {
        return c.b(activity, Manifest.permission.CAMERA);
    }

    /** Asks for the camera; the callback hears granted or denied (a closed page cancels). */
    public static void requestCameraPermission(final Activity activity, final PermissionCallback callback) {
        c.a(activity, new String[]{Manifest.permission.CAMERA})
                .a(callback::onGranted)
                .b(() -> {
                    if (activity.isFinishing()) {
                        callback.onCancelled();
                    } else {
                        callback.onDenied();
                    }
                })
                .c();
    }
}
