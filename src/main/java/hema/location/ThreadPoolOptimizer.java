/*
 * Keeps two thread-pool switches. Callers read an in-memory snapshot taken from SharedPreferences
 * when the singleton is built, while loadSwitches copies the remote txd_thread_opt values into
 * those preferences. The snapshot is final and is never replaced, so remote changes take effect
 * only when the snapshot is next built. init performs the first copy and subscribes to updates,
 * and the listener repeats the copy on each change to that namespace.
 */
package hema.location;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 线程池优化器
 *
 * <p>负责读取 Orange 远端开关（group: txd_thread_opt），将 {@code enable_thread_pool_opt}
 * 与 {@code enable_startup_thread_pool_opt} 写入 SharedPreferences（sp_txd_thread_opt），
 * 并对外提供同步读取的 {@link #getSwitches()} 接口。</p>
 *
 * <p>约定兜底值：本地或远端缺失对应值时，两个开关默认都为 {@code true}（即启用）。</p>
 *
 * <p>Orange listener is registered only once; if registration fails, initialization may be retried.</p>
 *
 * 对外 API：{@link #getSwitches()} 读取创建时从本地加载的开关快照。
 */
public final class ThreadPoolOptimizer {

    /**
     * Immutable pair of flags, constructed only inside this class.
     */
    public static final class ThreadPoolSwitches {
        public final boolean enableThreadPool;
        public final boolean enableStartupPool;

        private ThreadPoolSwitches(boolean enableThreadPool, boolean enableStartupPool) {
            this.enableThreadPool = enableThreadPool;
            this.enableStartupPool = enableStartupPool;
        }
    }

    /**
     * Group array passed to registerListener; the listener still checks the namespace itself
     * before reloading.
     */
    private static final String[] configGroup = new String[]{"txd_thread_opt"};

    private final AtomicBoolean initialized = new AtomicBoolean();
    private final OConfigListener configListener = new OConfigListener() {
        @Override
        public void onConfigUpdate(String namespace, Map<String, String> configMap) {
            if ("txd_thread_opt".equals(namespace)) {
                loadSwitches();
            }
        }
    };

    /**
     * Fields initialize in declaration order during construction, and loadInitialSwitches also
     * assigns prefs. That assignment survives only because prefs, declared below, has no
     * initializer of its own.
     */
    private final ThreadPoolSwitches switches = loadInitialSwitches();

    /**
     * Marked volatile so that a value assigned lazily in loadSwitches is visible to other threads.
     */
    private volatile SharedPreferences prefs;

    private ThreadPoolOptimizer() {}

    public static ThreadPoolOptimizer getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 返回当前内存中缓存的开关状态。
     */
    @NonNull
    public ThreadPoolSwitches getSwitches() {
        return switches;
    }

    /**
     * 订阅 Orange 配置并立即同步一次；出现异常时重置初始化标记。
     */
    public void init() {
        // compareAndSet lets only the first caller proceed; repeated or concurrent calls return
        // immediately.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        try {
            loadSwitches();
            OrangeConfig.getInstance().registerListener(configGroup, configListener, true);
        } catch (Throwable ignore) {
            // Any failure in loading or registering clears the flag so a later init call can try
            // again.
            initialized.set(false);
        }
    }

    /**
     * 从 SP 读取上一次已持久化的开关值；若 SP 尚不可用，则回退到内置兜底（全 true）。
     */
    @NonNull
    private ThreadPoolSwitches loadInitialSwitches() {
        try {
            Application app = AppContextHolder.getApplication();
            // A null application leaves prefs unset and produces the all-true default.
            if (app != null) {
                prefs = app.getSharedPreferences("sp_txd_thread_opt", android.content.Context.MODE_PRIVATE);
                return new ThreadPoolSwitches(
                        prefs.getBoolean("enable_thread_pool_opt", true),
                        prefs.getBoolean("enable_startup_thread_pool_opt", true));
            }
        } catch (Throwable ignore) {
            // ignore and fallback to defaults
        }
        return new ThreadPoolSwitches(true, true);
    }

    /**
     * 拉取 Orange 配置后同步写入 SP，仅当与本地内容不一致时才写。
     * 若远端缺失对应 key，则默认按照 true 处理。
     */
    private void loadSwitches() {
        try {
            Map<String, String> group = OrangeConfig.getInstance().getConfigs("txd_thread_opt");
            // A null group leaves the preferences untouched.
            if (group == null) {
                return;
            }
            boolean enableThreadPool = parseBoolean(group.get("enable_thread_pool_opt"));
            boolean enableStartup = parseBoolean(group.get("enable_startup_thread_pool_opt"));
            // prefs is resolved here when the application was unavailable at construction.
            if (prefs == null) {
                Application app = AppContextHolder.getApplication();
                prefs = (app != null)
                        ? app.getSharedPreferences("sp_txd_thread_opt", android.content.Context.MODE_PRIVATE)
                        : null;
            }
            if (prefs != null) {
                boolean storedThreadPool = prefs.getBoolean("enable_thread_pool_opt", true);
                boolean storedStartup = prefs.getBoolean("enable_startup_thread_pool_opt", true);
                // Writes happen only when a value differs from the stored one, and apply() commits
                // to disk asynchronously.
                if (enableThreadPool != storedThreadPool || enableStartup != storedStartup) {
                    prefs.edit()
                            .putBoolean("enable_thread_pool_opt", enableThreadPool)
                            .putBoolean("enable_startup_thread_pool_opt", enableStartup)
                            .apply();
                }
            }
        } catch (Throwable ignore) {
            // ignore; keep previous values
        }
    }

    /**
     * Orange 返回值转换：缺失时默认 true，否则只有字面量 "true"（忽略大小写与首尾空白）才被视为开启。
     */
    private static boolean parseBoolean(String value) {
        // For example, null gives true, " TRUE " gives true, and "1" or "" gives false.
        if (value == null) {
            return true;
        }
        return "true".equalsIgnoreCase(value.trim());
    }

    /**
     * The instance is created on the first getInstance call through class initialization, which
     * the JVM performs only once even across threads.
     */
    public static class InstanceHolder {
        private static final ThreadPoolOptimizer instance = new ThreadPoolOptimizer();

        public static ThreadPoolOptimizer getInstance() {
            return instance;
        }
    }
}
