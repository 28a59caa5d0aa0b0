/*
 * Holds two swappable callbacks for the category cache code: a no-argument clock and an event
 * hook. By default the clock reads TimeSource's current millis. The event hook takes a category,
 * an action, a time and an extras map, and by default does nothing. Getters hand out the current
 * callback and setters replace it, and both fields are plain mutable state with no locking.
 */
package com.garroto.hippo.hema_category_kmp.category.api;

import com.garroto.hippo.hema_common_kmp.TimeSource;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import hema.location.Action2;
import hema.location.FourArgCallback;

import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

@Keep
public final class KCategoryCacheNativeOps {

    @NotNull
    private Action2<Long> correctionTimeMillis = () -> TimeSource.INSTANCE.currentTimeMillis();

    // Default event hook does nothing until the native side installs one
    @NotNull
    private FourArgCallback<? super String, ? super String, ? super Long, ? super Map<String, String>, Unit> customEvent = (category, action, time, extras) -> {
        return Unit.INSTANCE;
    };

    @NotNull
    public final Action2<Long> getCorrectionTimeMillis() {
        return correctionTimeMillis;
    }
    
    public final void setCorrectionTimeMillis(@NotNull Action2<Long> value) {
        correctionTimeMillis = value;
    }

    @NotNull
    public final FourArgCallback<String, String, Long, Map<String, String>, Unit> getCustomEvent() {
        // The unchecked cast only drops the wildcards; it holds because a hook that accepts
        // supertypes of these argument types can also take the narrower ones.
        return (FourArgCallback<String, String, Long, Map<String, String>, Unit>) customEvent;
    }
    
    public final void setCustomEvent(@NotNull FourArgCallback<? super String, ? super String, ? super Long, ? super Map<String, String>, Unit> value) {
        customEvent = value;
    }

}
