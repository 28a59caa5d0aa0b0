// Stand-in for the analytics SDK's app settings provider, which the app implements.
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public interface IUTApplication {
    String getUTAppVersion();

    boolean isUTCrashHandlerDisable();

    IUTCrashCaughtListner getUTCrashCraughtListener();

    String getUTChannel();

    boolean isUTLogEnable();

    boolean isAliyunOsSystem();

    IUTRequestAuthentication getUTRequestAuthInstance();
}
