package hema.location;

import android.content.Context;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.mine.IMineProvider;

/**
 * Tells, after the elder-mode settings page returns, whether elder mode is now on.
 */
public final class ElderModeChecker {
    private ElderModeChecker() {
    }

    public static boolean check(Context context) {
        IMineProvider provider = ServiceLocator.getInstance().getService(IMineProvider.class);
        return provider != null && provider.isElderModeOpen();
    }
}
