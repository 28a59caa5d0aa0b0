/*
 * Singleton implementation of SessionService with no state of its own. Each method fetches
 * LoginBridge.getInstance() again and passes the call and its arguments straight to it. When the
 * static $ipChange is set, every method instead forwards to its ipc$dispatch with a string key and
 * an array of this and the arguments.
 */
package com.garroto.hippo.hema_common_kmp;

import com.android.alibaba.ip.runtime.IpChange;


import org.jetbrains.annotations.NotNull;

public final class SessionManager implements SessionService {
    public static transient volatile IpChange $ipChange;
    /**
     * The constructor is private, so callers share this one instance.
     */
    @NotNull
    public static final SessionManager instance = new SessionManager();

    private SessionManager() {
    }

    @Override
    public void register(@NotNull LoginCallback loginCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The callback is passed unchanged. Removing it later goes through unregister with the
            // callback object given here.
            LoginBridge.getInstance().register(loginCallback);
        } else {
            ipChange.ipc$dispatch("4fdac4fd", new Object[]{this, loginCallback});
        }
    }

    @Override
    public long getNumericUserId() {
        IpChange ipChange = $ipChange;
        // The dispatch result is an Object, so it is read through Number.longValue.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? LoginBridge.getInstance().getNumericUserId() : ((Number) ipChange.ipc$dispatch("56c6c5c", new Object[]{this})).longValue();
    }

    @Override
    public boolean isEnabled() {
        IpChange ipChange = $ipChange;
        // A dispatched result is cast to Boolean and unboxed.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? LoginBridge.getInstance().isEnabled() : ((Boolean) ipChange.ipc$dispatch("57a83ed", new Object[]{this})).booleanValue();
    }

    @Override
    @NotNull
    public String getToken() {
        IpChange ipChange = $ipChange;
        // The @NotNull annotation is not checked here; the value is returned exactly as
        // LoginBridge supplies it.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? LoginBridge.getInstance().getToken() : (String) ipChange.ipc$dispatch("bd025a76", new Object[]{this});
    }

    @Override
    @NotNull
    public String getUserId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? LoginBridge.getInstance().getUserId() : (String) ipChange.ipc$dispatch("43881515", new Object[]{this});
    }

    @Override
    @NotNull
    public String getSessionId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? LoginBridge.getInstance().getSessionId() : (String) ipChange.ipc$dispatch("ca0dcfb4", new Object[]{this});
    }

    @Override
    public void unregister(@NotNull LoginCallback loginCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The counterpart of register, passing the callback to the same bridge.
            LoginBridge.getInstance().unregister(loginCallback);
        } else {
            ipChange.ipc$dispatch("351c33be", new Object[]{this, loginCallback});
        }
    }
}
