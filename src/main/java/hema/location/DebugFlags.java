package hema.location;

import android.content.Context;

import com.garroto.hippo.mtop.utils.Env;

/** Debug switch and context for the navigation code. */
public final class DebugFlags {

    private DebugFlags() {
    }

    public static boolean isDebug() {
        return Env.isDebug();
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
