package hema.location;

import android.util.Log;

/**
 * Dynamic deploy packages announced by an interaction message ("dynamicdeploy"): the URL is
 * recorded; no package is fetched or loaded in this build.
 */
public final class DynamicDeployManager {

    private static final DynamicDeployManager INSTANCE = new DynamicDeployManager();
    private String lastUrl;

    public static DynamicDeployManager getInstance() {
        return INSTANCE;
    }

    public void deploy(String url) {
        lastUrl = url;
        Log.i("DynamicDeploy", "deploy requested: " + url);
    }

    public String getLastUrl() {
        return lastUrl;
    }
}
