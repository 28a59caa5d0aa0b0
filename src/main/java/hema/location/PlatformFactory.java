/*
 * Maps a platform name to a new platform instance for the two names it handles, TAO_CODE and SAVE.
 */
package hema.location;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.PlatformProvider;

public abstract class PlatformFactory implements PlatformProvider {
    public static transient volatile IpChange $ipChange;

    public IPlatform createPlatform(Context context, IPlatform.Name name) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Names are compared by reference; any other name, null included, yields null, so
            // callers must handle a missing platform.
            if (name == IPlatform.Name.TAO_CODE) {
                return new TaoCodePlatform(context);
            }
            if (name == IPlatform.Name.SAVE) {
                return new SavePlatform(context);
            }
            return null;
        }
        return (IPlatform) ipChange.ipc$dispatch("d130cbf1", new Object[]{this, context, name});
    }
}
