package com.garroto.hippo.mine;

import com.garroto.hippo.base.login.HMLogin;

import hema.location.DeviceUtils2;

/**
 * “我的”模块的服务：登录用户的昵称，长辈（大字）模式是否打开（跟随大字体设置）。
 */
public class MineProvider implements IMineProvider {

    @Override
    public String getNickName() {
        return HMLogin.getNick();
    }

    @Override
    public boolean isElderMode() {
        return DeviceUtils2.isElderlyMode();
    }
}
