package hema.location;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.update.IUpdateProvider;

/**
 * Whether the update module has a new version ready; false without an update module.
 */
public final class UpgradeChecker {

    private UpgradeChecker() {
    }

    public static boolean hasNewVersion() {
        IUpdateProvider provider = ServiceLocator.getInstance().getService(IUpdateProvider.class);
        return provider != null && provider.hasNewVersion();
    }
}
