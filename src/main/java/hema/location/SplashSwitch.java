package hema.location;

/** Whether the splash ad is switched off (the config "hm_third_eye" skip_splash_enable). */
public final class SplashSwitch {

    private SplashSwitch() {
    }

    public static boolean shouldSkipSplash() {
        return Boolean.TRUE.equals(UrlHelper.shouldSkipSplash());
    }
}
