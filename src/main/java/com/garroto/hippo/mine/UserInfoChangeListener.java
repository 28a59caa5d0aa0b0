package com.garroto.hippo.mine;

import androidx.annotation.NonNull;

/**
 * Hears changes of the signed-in user's profile (registered through IMineProvider).
 */
public interface UserInfoChangeListener {
    void onChange(@NonNull UserInfo userInfo);
}
