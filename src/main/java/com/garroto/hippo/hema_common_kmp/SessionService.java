/*
 * Contract for reading the current login session's identifiers, token and enabled state, and for
 * adding or removing LoginCallback listeners. SessionManager implements it.
 */
package com.garroto.hippo.hema_common_kmp;


import org.jetbrains.annotations.NotNull;

public interface SessionService {
    long getNumericUserId();

    @NotNull
    String getSessionId();

    @NotNull
    String getToken();

    @NotNull
    String getUserId();

    boolean isEnabled();

    void register(@NotNull LoginCallback loginCallback);

    void unregister(@NotNull LoginCallback loginCallback);
}
