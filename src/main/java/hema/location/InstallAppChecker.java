package hema.location;

import android.content.Context;

import com.garroto.hippo.base.login.HMLogin;

/**
 * Whether the payment app that sign-in and payment hand off to is installed; checked once the app
 * is idle.
 */
public final class InstallAppChecker {

    private static final InstallAppChecker INSTANCE = new InstallAppChecker();
    private volatile Boolean payAppInstalled;

    public static InstallAppChecker getInstance() {
        return INSTANCE;
    }

    public void check() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            payAppInstalled = HMLogin.isAlipayInstalled(context);
        }
    }

    /** Null until checked. */
    public Boolean isPayAppInstalled() {
        return payAppInstalled;
    }
}
