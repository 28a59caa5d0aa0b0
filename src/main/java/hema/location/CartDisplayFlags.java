package hema.location;

import android.content.SharedPreferences;

/**
 * Display flags of the cart kept across starts: the often-buy tab's red dot (shown until the user
 * opens that tab) and the invalid-item recommendations a user closed, each closed until its
 * interval (seconds) has passed.
 */
public class CartDisplayFlags {

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("cart_display_flags", 0);
    }

    /** The red dot shows unless the user has opened the often-buy tab since it last appeared. */
    public static boolean isRedDotEnabled() {
        return !prefs().getBoolean("redDotCleared", false);
    }

    public static void clearRedDot() {
        prefs().edit().putBoolean("redDotCleared", true).apply();
    }

    public static void recordClosed(String cartId, long intervalSeconds) {
        prefs().edit().putLong("closed_" + cartId, System.currentTimeMillis() + intervalSeconds * 1000L).apply();
    }

}
