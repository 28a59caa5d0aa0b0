package hema.location;

import android.content.Context;
import android.util.SparseArray;

/**
 * Settings of the update service: its host for each environment (0 online, 1 prepare, 2 daily) and
 * the interceptor that picks one.
 */
public final class AusConfigRegistry {

    private static final SparseArray<String> HOSTS = new SparseArray<>();
    private static Context context;
    private static AusInterceptor interceptor;

    private AusConfigRegistry() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void registerEnvHost(int envIndex, String host) {
        HOSTS.put(envIndex, host);
    }

    public static String getEnvHost(int envIndex) {
        return HOSTS.get(envIndex);
    }

    public static void setInterceptor(AusInterceptor ausInterceptor) {
        interceptor = ausInterceptor;
    }

    /** The update service host for the current environment, or null before setup. */
    public static String getHost() {
        return interceptor == null ? null : interceptor.getHost();
    }
}
