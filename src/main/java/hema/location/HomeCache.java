package hema.location;

import com.garroto.hippo.cache.HMCache;

/**
 * The last home page answer, kept so the next start can show it before the network answers.
 */
public final class HomeCache {
    private static final String MODULE = "homepage";
    private static final String KEY_HOME = "HomePageData";

    private static final HomeCache INSTANCE = new HomeCache();

    private volatile String homePageData;
    private volatile boolean loaded;

    private HomeCache() {
    }

    public static HomeCache getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the stored answer once.
     */
    public void init() {
        if (loaded) {
            return;
        }
        homePageData = HMCache.getInstance().get(MODULE, KEY_HOME, String.class);
        loaded = true;
    }

    /**
     * The stored "data" object of the last home page answer, or null.
     */
    public String getHomePageData() {
        init();
        return homePageData;
    }

    public void saveHomePageData(String data) {
        homePageData = data;
        loaded = true;
        HMCache.getInstance().putAsync(MODULE, KEY_HOME, data);
    }
}
