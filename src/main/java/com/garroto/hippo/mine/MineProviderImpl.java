package com.garroto.hippo.mine;

import com.garroto.hippo.base.login.HMLogin;

import hema.location.ElderModeHelper;

/**
 * The MY module's services for other parts: the signed-in user's nick, and whether elder mode
 * (the process-wide switch the elder-mode broadcast sets) is on.
 */
public class MineProviderImpl implements IMineProvider {

    @Override
    public String getNickName() {
        return HMLogin.getNick();
    }

    @Override
    public boolean isElderMode() {
        return ElderModeHelper.isElderMode();
    }
}
