package hema.location;

/** Switches of the trade pages from remote config (namespace hema_trade). */
public class TradeSwitches {

    /** Whether a cart page's creation is tracked (createTrack, on by default). */
    public static boolean isCreateTrackEnabled() {
        return "true".equals(ConfigCenter.getConfig("hema_trade", "createTrack", "true"));
    }
}
