/*
 * Supplies the analytics SDK with app version, channel and an app-key request signer from Env, and
 * turns off the SDK's own crash handler and logging.
 */
package hema.location;

import com.ut.mini.IUTApplication;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.garroto.hippo.mtop.utils.Env;

public class UtConfigProvider implements IUTApplication {

    @Override
    public String getUTAppVersion() {
        return Env.getAppVersion();
    }

    @Override
    public boolean isUTCrashHandlerDisable() {
        return true;
    }

    @Override
    public IUTCrashCaughtListner getUTCrashCraughtListener() {
        // Null is consistent with the crash handler being disabled above.
        return null;
    }

    @Override
    public String getUTChannel() {
        return Env.getTtid();
    }

    @Override
    public boolean isUTLogEnable() {
        return false;
    }

    @Override
    public boolean isAliyunOsSystem() {
        return false;
    }

    @Override
    public IUTRequestAuthentication getUTRequestAuthInstance() {
        return new UTSecuritySDKRequestAuthentication(Env.getAppKey());
    }
}
