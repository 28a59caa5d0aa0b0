package hema.location;

import android.content.Context;

/** The environment index the update service uses (0 online, 1 prepare, 2 daily). */
public class AusEnvSelector {

    private final Context context;
    private int envIndex;

    public AusEnvSelector(Context context) {
        this.context = context;
    }

    public void setEnvIndex(int envIndex) {
        this.envIndex = envIndex;
    }

    public int getEnvIndex() {
        return envIndex;
    }
}
