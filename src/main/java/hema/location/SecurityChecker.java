package hema.location;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

/**
 * The state of the security guard for crash reports: whether its manager and its static data store
 * (which the signature check reads) are there.
 */
public final class SecurityChecker {

    private SecurityChecker() {
    }

    public static String getCheckResult() {
        SecurityGuardManager manager = SecurityGuardManager.getInstance(AppContextHolder.getContext());
        if (manager == null) {
            return "no security guard";
        }
        return manager.getStaticDataStoreComp() == null ? "no static data store" : "ok";
    }
}
