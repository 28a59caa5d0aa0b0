package hema.location;

import android.content.Context;

import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.dx.RenderCacheUtil;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The detail page's combination panel (the recipe's items to buy together, each with its check
 * box and quantity), as its items' template events reach it: an item's changed data is drawn
 * again, and the panel shown on the page (registered for its page, the MPU tab's cards) updates
 * its summary, follows a checked item, opens an item's SKU choice and adds its tracking; the
 * footer's select-all and one-tap add reach it the same way.
 */
public class CombinationUtils {

    /**
     * The combination panel shown on a page. A panel whose cards are not drawn by templates hears
     * none of their item events, so those default to nothing.
     */
    public interface Panel {
        /** The checked items' count and total changed. */
        void refreshSummary();

        /** An item (the event's data) became checked. */
        default void onItemChecked(DxEvent event) {
        }

        /** Opens the SKU choice of the event's item. */
        default void showSkuPanel(DxEvent event) {
        }

        /** Adds the panel's tracking to a click's parameters; false when it has none. */
        default boolean appendTrackParams(Map<String, String> params) {
            return false;
        }

        /** Adds the checked items to the cart (the footer's one-tap add). */
        void addSelectedToCart();

        /** Every item was checked at once (the footer's select-all). */
        default void onSelectAll() {
        }
    }

    private static final Map<Context, Panel> PANELS = new WeakHashMap<>();

    public static void register(Context page, Panel panel) {
        PANELS.put(page, panel);
    }

    public static void unregister(Context page) {
        PANELS.remove(page);
    }

    private static Panel panelOf(Context context) {
        return context == null ? null : PANELS.get(context);
    }

    /** Draws the event's item again from its (changed) data. */
    public static void notifyItemChanged(DxEvent event) {
        if (event != null && event.template != null) {
            RenderCacheUtil.rerender(event.template);
        }
    }

    public static void refreshSummary(Context context) {
        Panel panel = panelOf(context);
        if (panel != null) {
            panel.refreshSummary();
        }
    }

    public static void onItemChecked(Context context, DxEvent event) {
        Panel panel = panelOf(context);
        if (panel != null) {
            panel.onItemChecked(event);
        }
    }

    public static void showSkuPanel(Context context, DxEvent event) {
        Panel panel = panelOf(context);
        if (panel != null) {
            panel.showSkuPanel(event);
        }
    }

    public static boolean appendTrackParams(Context context, Map<String, String> params) {
        Panel panel = panelOf(context);
        return panel != null && params != null && panel.appendTrackParams(params);
    }

    /** The same, added to a tracker's parameters. */
    public static boolean appendTrackParams(Context context, com.garroto.hippo.detail.util.DetailTracker tracker) {
        Map<String, String> params = new java.util.HashMap<>();
        if (tracker == null || !appendTrackParams(context, params)) {
            return false;
        }
        tracker.addParams(params);
        return true;
    }

    public static void addSelectedToCart(Context context) {
        Panel panel = panelOf(context);
        if (panel != null) {
            panel.addSelectedToCart();
        }
    }

    public static void onSelectAll(Context context) {
        Panel panel = panelOf(context);
        if (panel != null) {
            panel.onSelectAll();
        }
    }
}
