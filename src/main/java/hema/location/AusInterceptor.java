package hema.location;

import android.content.Context;

/** Points the update service's requests at the host of the selected environment. */
public class AusInterceptor {

    private final Context context;
    private final AusEnvSelector selector;

    public AusInterceptor(Context context, AusEnvSelector selector) {
        this.context = context;
        this.selector = selector;
    }

    public String getHost() {
        return AusConfigRegistry.getEnvHost(selector.getEnvIndex());
    }
}
