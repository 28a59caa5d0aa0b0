package com.garroto.hippo.mine;

import com.garroto.hippo.base.IModuleProvider;

/**
 * “我的”模块对外的服务：用户昵称、长辈模式开关。
 */
public interface IMineProvider extends IModuleProvider {

    String getNickName();

    /** 长辈（大字）模式是否打开 */
    boolean isElderMode();

    default boolean isElderModeOpen() {
        return isElderMode();
    }

    /** The listener hears each later change of the user's profile (avatar), until it is unregistered. */
    void registerUserInfoListener(UserInfoChangeListener listener);

    /** The listener hears no more changes. */
    void unregisterUserInfoListener(UserInfoChangeListener listener);
}
