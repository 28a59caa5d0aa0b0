/*
 * Adapts a caller's LocationCallback to the LocationResultCallback that a Locator reports to:
 * onLocation goes to onLocationSuccess and onError goes to onLocationError, with the same
 * arguments.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_location_kmp.model.common.KHemaLocation;
import com.garroto.hippo.hema_location_kmp.platform.LocationCallback;


import org.jetbrains.annotations.NotNull;

public final class CallbackAdapter implements LocationResultCallback {
    public final LocationCallback callback;

    public CallbackAdapter(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * When this static hook is set, each method hands its call and arguments to ipc$dispatch and
     * skips its own body. The same pattern recurs across these classes.
     */
    public static transient volatile IpChange $ipChange;

    @Override
    public void onLocation(@NotNull KHemaLocation location) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("920de2a4", new Object[]{this, location});
            return;
        } else {
            this.callback.onLocationSuccess(location);
        }
    }

    @Override
    public void onError(@NotNull String code, @NotNull String message) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, code, message});
            return;
        } else {
            this.callback.onLocationError(code, message);
        }
    }
}
