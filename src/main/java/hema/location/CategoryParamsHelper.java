package hema.location;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The tracking params of each category page (catId-1st, catId-2nd, catId-3rd...): screens add to
 * a page's map as the user picks categories, and the page reports them when it shows again.
 */
public final class CategoryParamsHelper {
    private static final Map<Context, Map<String, String>> PARAMS = new WeakHashMap<>();

    private CategoryParamsHelper() {
    }

    /**
     * The page's own map, made on first use; what callers put into it stays with the page.
     */
    public static synchronized Map<String, String> buildParams(Context context) {
        Map<String, String> params = PARAMS.get(context);
        if (params == null) {
            params = new HashMap<>();
            if (context != null) {
                PARAMS.put(context, params);
            }
        }
        return params;
    }

    public static Map<String, String> buildTrackParams(Context context) {
        return buildParams(context);
    }

    /**
     * The page's params, or null when it has none yet.
     */
    public static synchronized Map<String, String> getParams(Context context) {
        return PARAMS.get(context);
    }

    public static Map<String, String> getPageParams(Context context) {
        return getParams(context);
    }

    /**
     * Reports the page's params again, as it shows.
     */
    public static void refreshParams(Context context) {
        Map<String, String> params = getParams(context);
        if (params != null && !params.isEmpty()) {
            UtTracker.updatePageProps(context, new HashMap<>(params));
        }
    }

    public static void updateParams(Context context) {
        refreshParams(context);
    }

    public static void updatePageParams(Context context) {
        refreshParams(context);
    }
}
