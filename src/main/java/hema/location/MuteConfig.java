/*
 * Keeps one process-wide mute flag that starts muted; unmuting records the time, and isMute mutes
 * again once more than an hour has passed since then.
 */
package hema.location;

public class MuteConfig {
    //是否静音
    private static boolean mute = true;

    private static long muteTime = 0;

    public static boolean isMute() {
        //打开声音一小时之后，静音
        if (!mute && System.currentTimeMillis() - muteTime > 60 * 60 * 1000) {
            mute = true;
        }
        return mute;
    }

    public static void setMute(boolean mute) {
        if (!mute) {
            muteTime = System.currentTimeMillis();
        }
        MuteConfig.mute = mute;
    }
}
