package com.garroto.hippo.mine;

import com.garroto.hippo.base.login.HMLogin;

import hema.location.ElderModeHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MY module's services for other parts: the signed-in user's nick, and whether elder mode
 * (the process-wide switch the elder-mode broadcast sets) is on.
 */
public class MineProviderImpl implements IMineProvider {

    private static final List<UserInfoChangeListener> userInfoListeners = new CopyOnWriteArrayList<>();

    /** Tells every registered listener about a profile change. */
    public static void updateUserInfo(UserInfo userInfo) {
        for (UserInfoChangeListener listener : userInfoListeners) {
            listener.onChange(userInfo);
        }
    }

    /** Once the app is idle: the first-launch refresh of the user's data, and sign-in changes. */
    @Override
    public void onLazyStart() {
        MineInitializer.getInstance().handleFirstLaunch();
        MineInitializer.getInstance().registerLoginListener();
    }

    @Override
    public void registerUserInfoListener(UserInfoChangeListener listener) {
        if (!userInfoListeners.contains(listener)) {
            userInfoListeners.add(listener);
        }
    }

    @Override
    public void unregisterUserInfoListener(UserInfoChangeListener listener) {
        userInfoListeners.remove(listener);
    }

    @Override
    public String getNickName() {
        return HMLogin.getNick();
    }

    @Override
    public boolean isElderMode() {
        return ElderModeHelper.isElderMode();
    }
}
