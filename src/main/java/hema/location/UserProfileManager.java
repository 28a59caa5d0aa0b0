package hema.location;

import com.garroto.hippo.mine.MineProviderImpl;
import com.garroto.hippo.mine.UserInfo;

/**
 * The signed-in user's profile as the MY module keeps it (the avatar from the member state);
 * parts listening through the mine provider hear each change.
 */
public class UserProfileManager {

    private static final UserProfileManager instance = new UserProfileManager();

    private UserInfo userInfo;

    public static UserProfileManager getInstance() {
        return instance;
    }

    /** Reads the profile again after a sign-in. */
    public void refresh() {
        UserInfo info = new UserInfo();
        info.avatar = UserHemaxState.getInstance().getAvatar();
        update(info);
    }

    /** Keeps the profile and tells the listeners; null (signed out) clears it. */
    public void update(UserInfo info) {
        userInfo = info;
        MineProviderImpl.updateUserInfo(info != null ? info : new UserInfo());
    }
}
