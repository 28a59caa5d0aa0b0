package hema.location;

import com.garroto.hippo.base.login.HMLogin;

/**
 * Whether a user is signed in, and who, as the MY module last read it from the sign-in module.
 */
public class UserStatusManager {

    private static final UserStatusManager instance = new UserStatusManager();

    private boolean signedIn;
    private long userId;

    public static UserStatusManager getInstance() {
        return instance;
    }

    public void refresh() {
        signedIn = HMLogin.isSessionValid();
        userId = signedIn ? HMLogin.getUserId() : 0L;
    }
}
