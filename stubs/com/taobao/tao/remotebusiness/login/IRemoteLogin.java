// Stand-in for the network gateway's sign-in hook, which the app implements and registers with
// h.a. The stand-in gateway asks it nothing (answers come from the run's answer folder).
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {
}
