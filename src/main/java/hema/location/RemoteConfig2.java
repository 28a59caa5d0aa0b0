/*
 * Wraps remote switches and strings from OrangeConfig for the launcher, location and redirect
 * features, and turns a lookup that throws into the caller's default. Simple flags are read live
 * on each call through getBooleanConfig. The unlock-init and ANR-canary flags instead come from
 * StartupOptHolder, which reads them from SharedPreferences once when the holder is first used.
 * When the listener is registered, or when the startup namespace updates, the holder copies the
 * remote values into those preferences. A remote change to those two flags is therefore seen only
 * by a later process, because the holder's fields are final and are set only in its constructor.
 */
package hema.location;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.mtop.utils.Env;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 对应orange远程配置的代理类
 *
 */
public class RemoteConfig2 {

    public static boolean isLargeImageCrashReportEnabled() {
        return getBooleanConfig("hema_launcher", "enable_large_image_crash_report");
    }

    public static boolean isLargeImageCustomReportEnabled() {

        return getBooleanConfig("hema_launcher", "enable_large_image_custom_report");
    }

    public static boolean isAnrReportEnabled() {
        return getBooleanConfig("txd_startup_opt", "enable_anr_report");
    }

    /**
     * Returns the value the holder captured at construction, not the current remote value.
     */
    public static boolean isAnrCanaryInitEnabled() {
        return StartupOptHolder.getInstance().anrCanaryInitEnabled;
    }

    /**
     * The default is "true", so a key the library reports as absent counts as enabled, while a
     * null result counts as disabled. Matching trims and ignores case: " TRUE " gives true, and
     * "1" or "yes" gives false.
     */
    private static boolean getBooleanConfig(String namespace, String key) {
        String value = getOrangeConfig(namespace, key, "true");
        return value != null && "true".equalsIgnoreCase(value.trim());
    }

    public static boolean isUnlockInitEnabled() {
        return StartupOptHolder.getInstance().unlockInitEnabled;
    }

    /**
     * The splash's new launch flow waits on the launch task gate, which only the unlock-init mode
     * opens, so it follows that switch.
     */
    public static boolean isNewLaunchFlow() {
        return isUnlockInitEnabled();
    }

    public static void registerOrangeListener() {
        StartupOptHolder.getInstance().registerOrangeListener();
    }

    public static String getMtopDomainConfig() {
        return getLauncherConfig("hema_mtop_domain_config", "");
    }

    public static String getRedirectConfig() {
        // Default JSON array of key/newBaseUrl pairs, used when the remote key is absent or the
        // lookup throws.
        String defaultRedirectConfig = "[{\"key\":\"3000000002151935\",\"newBaseUrl\":\"https://market.example/app/catering/home.html?_hema_title_bar=false&_hema_hide_status_bar=true\"},{\"key\":\"3000000002151935_pages/index/index\",\"newBaseUrl\":\"https://market.example/app/catering/home.html?_hema_title_bar=false&_hema_hide_status_bar=true\"},{\"key\":\"3000000002144111\",\"newBaseUrl\":\"https://market.example/app/catering/home.html?_hema_title_bar=false&_hema_hide_status_bar=true\"},{\"key\":\"3000000062354084\",\"newBaseUrl\":\"https://market.example/app/item-price/home.html?_hema_title_bar=false\"},{\"key\":\"3000000036641221\",\"newBaseUrl\":\"https://market.example/app/live-pusher/home.html\"},{\"key\":\"3000000003826681_pages/reservation/index\",\"newBaseUrl\":\"https://market.example/app/cookmeal/home.html?_hema_title_bar=false&_hema_hide_status_bar=true\"},{\"key\":\"3000000003826681_pages/servicelist/servicelist\",\"newBaseUrl\":\"https://market.example/app/cookmeal/servicelist.html?_hema_title_bar=false&_hema_hide_status_bar=true\"},{\"key\":\"3000000003826681_pages/index/index\",\"newBaseUrl\":\"https://market.example/app/cookmeal/cart.html?_hema_title_bar=false&_hema_hide_status_bar=true\"},{\"key\":\"3000000066886403_pages/index/index\",\"newBaseUrl\":\"https://h5.example/importChannelPage?trackInfo={\\\"isFromMiniApp\\\":\\\"1\\\"}\"}]";
        return getOrangeConfig("ariver_common_config", "hema_ariver_redirect_config", defaultRedirectConfig);
    }

    /**
     * Any exception from the config library yields defaultValue, so callers never see a failure
     * from this lookup.
     */
    public static String getOrangeConfig(String namespace, String key, String defaultValue) {
        try {
            return OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getLauncherConfig(String key, String defaultValue) {
        return getOrangeConfig("hema_launcher", key, defaultValue);
    }

    /**
     * Holds the two startup flags for the process and persists remote updates so that the next
     * launch reads them.
     */
    public static final class StartupOptHolder {
        private static final String NAMESPACE = "txd_startup_opt";
        private static final String PREF_NAME = "sp_txd_startup_opt";
        private static final String KEY_UNLOCK_INIT_OPT = "enable_unlock_init_opt";
        private static final String KEY_ANR_CANARY_INIT = "enable_anr_canary_init";
        private static final String[] NAMESPACES = new String[]{NAMESPACE};
        /**
         * Created eagerly on first use of the class. If no Application is available yet, prefs
         * stays null and both flags fall back to Env.isDebug().
         */
        private static final StartupOptHolder INSTANCE = new StartupOptHolder();

        /**
         * Guards against registering the listener twice. It is reset if registration fails so that
         * a later call can retry.
         */
        private final AtomicBoolean registered = new AtomicBoolean();
        private final boolean unlockInitEnabled;
        private final boolean anrCanaryInitEnabled;
        /**
         * Filled lazily by ensurePrefs. While it stays null, reads fall back to Env.isDebug() and
         * syncPreferences skips writing.
         */
        private volatile SharedPreferences prefs;

        private final OConfigListener configListener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                // The listener may be called for other namespaces, and only the startup namespace
                // triggers a sync.
                if (!NAMESPACE.equals(namespace)) {
                    return;
                }
                syncPreferences();
            }
        };

        /**
         * These are the only assignments to the flags, so they keep the values stored when the
         * holder was created.
         */
        private StartupOptHolder() {
            unlockInitEnabled = readUnlockInitOpt();
            anrCanaryInitEnabled = readAnrCanaryInit();
        }

        public static StartupOptHolder getInstance() {
            return INSTANCE;
        }

        /**
         * Each call tries again until the Application is available, then keeps the same
         * preferences instance.
         */
        private void ensurePrefs() {
            if (prefs != null) {
                return;
            }
            Application app = AppContextHolder.getApplication();
            if (app == null) {
                return;
            }
            prefs = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        private boolean readUnlockInitOpt() {
            try {
                ensurePrefs();
                if (prefs != null) {
                    // An unset key takes the build's debug state as its default, the same default
                    // that syncPreferences compares against.
                    return prefs.getBoolean(KEY_UNLOCK_INIT_OPT, Env.isDebug());
                }
            } catch (Throwable ignored) {
            }
            return Env.isDebug();
        }

        private boolean readAnrCanaryInit() {
            try {
                ensurePrefs();
                if (prefs != null) {
                    return prefs.getBoolean(KEY_ANR_CANARY_INIT, Env.isDebug());
                }
            } catch (Throwable ignored) {
            }
            return Env.isDebug();
        }

        /**
         * Syncs first so values already fetched are persisted even if no update arrives later. Any
         * Throwable is swallowed, and the flag reset allows another attempt.
         */
        private void registerOrangeListener() {
            if (!registered.compareAndSet(false, true)) {
                return;
            }
            try {
                syncPreferences();
                OrangeConfig.getInstance().registerListener(NAMESPACES, configListener, true);
            } catch (Throwable ignored) {
                registered.set(false);
            }
        }

        private void syncPreferences() {
            try {
                // A null map, as before configs are loaded, leaves the stored values untouched.
                Map<String, String> configs = OrangeConfig.getInstance().getConfigs(NAMESPACE);
                if (configs == null) {
                    return;
                }
                String unlockEnabled = configs.get(KEY_UNLOCK_INIT_OPT);
                // When Env.isDebug() is true, a blank or missing value counts as enabled. Otherwise a
                // missing value means disabled, unlike getBooleanConfig.
                if (Env.isDebug() && (unlockEnabled == null || unlockEnabled.trim().isEmpty())) {
                    unlockEnabled = "true";
                }
                // For example, in a release build a missing key gives false, and "True " gives
                // true.
                boolean unlockEnabledBool = unlockEnabled != null && "true".equalsIgnoreCase(unlockEnabled.trim());

                String anrCanaryEnabled = configs.get(KEY_ANR_CANARY_INIT);
                if (Env.isDebug() && (anrCanaryEnabled == null || anrCanaryEnabled.trim().isEmpty())) {
                    anrCanaryEnabled = "true";
                }
                boolean anrCanaryEnabledBool = anrCanaryEnabled != null && "true".equalsIgnoreCase(anrCanaryEnabled.trim());

                // Prefs are read into a local so that the null check and the writes use the same
                // instance.
                ensurePrefs();
                SharedPreferences cached = prefs;
                if (cached == null) {
                    return;
                }
                // Writes only when either value differs from what is stored, with unset keys
                // compared against Env.isDebug(). Both keys are written together, and apply() saves
                // asynchronously.
                if (unlockEnabledBool != cached.getBoolean(KEY_UNLOCK_INIT_OPT, Env.isDebug())
                        || anrCanaryEnabledBool != cached.getBoolean(KEY_ANR_CANARY_INIT, Env.isDebug())) {
                    cached.edit()
                            .putBoolean(KEY_UNLOCK_INIT_OPT, unlockEnabledBool)
                            .putBoolean(KEY_ANR_CANARY_INIT, anrCanaryEnabledBool)
                            .apply();
                }
            } catch (Throwable ignore) {
            }
        }
    }

}
