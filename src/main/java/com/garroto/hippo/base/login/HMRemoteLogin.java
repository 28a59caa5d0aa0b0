package com.garroto.hippo.base.login;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;

/**
 * The app's sign-in hook for the network gateway; HMLogin.init registers it with the gateway's
 * registry. The gateway's hook interface declares nothing the gateway calls yet.
 */
public class HMRemoteLogin implements IRemoteLogin {
}
