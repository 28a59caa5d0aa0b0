package org.android.agoo.assist.plugin;

/**
 * 推送通道开关 — 由宿主注入策略，供插件在注册/初始化前查询。
 *
 * <p><b>三态语义:</b></p>
 * <ul>
 *   <li><b>isEnabled(channel)</b> — 决定是否允许连/注册。
 *       缺省 true(未装配 / 策略抛异常都放行)。</li>
 *   <li><b>shouldUnregister(channel)</b> — 是否应注销该通道。缺省 false。</li>
 *   <li><b>report(channel, event, detail)</b> — 上报诊断事件。纯埋点,不影响开关。</li>
 * </ul>
 */
public final class PushChannelGate {

    // ─── 厂商通道 key ──────────

    public static final String XIAOMI = "xiaomi";
    public static final String OPPO   = "oppo";
    public static final String VIVO   = "vivo";
    public static final String HUAWEI = "huawei";
    public static final String HONOR  = "honor";

    private PushChannelGate() {}

    /**
     * Volatile, so a policy set on one thread is visible to readers on others. Each method copies
     * it to a local so a concurrent setPolicy(null) cannot null it between the check and the call.
     */
    private static volatile Policy sPolicy;

    /**
     * 装配策略(由宿主调用)。可传 null 卸载。
     * 重复装配会覆盖。
     */
    public static void setPolicy(Policy policy) {
        sPolicy = policy;
    }

    /** @return 策略未装配 / 读失败时放行。 */
    public static boolean isEnabled(String key) {
        Policy p = sPolicy;
        if (p == null) return true;
        try {
            return p.isEnabled(key);
        } catch (Throwable t) {
            // Fail-open: a throwing policy still allows the channel.
            return true;
        }
    }

    /** @return 是否应注销该通道；未装配 / 读失败时回 false。 */
    public static boolean shouldUnregister(String key) {
        Policy p = sPolicy;
        if (p == null) return false;
        try {
            return p.shouldUnregister(key);
        } catch (Throwable t) {
            // Fail-closed: a throwing policy means the channel is kept registered.
            return false;
        }
    }

    /** 通道诊断事件上报入口，交给宿主策略处理。
     * key = 通道
     * event = 事件名（见 EVENT_* 常量）
     * detail = 补充描述；null 的 event / detail 以空串传递 */
    public static void report(String key, String event, String detail) {
        Policy p = sPolicy;
        if (p == null) return;
        try {
            // The policy never receives a null event or detail, but key is passed as given and may
            // be null.
            p.report(key, event != null ? event : "", detail != null ? detail : "");
        } catch (Throwable t) {
            // report 不应反向影响业务,吞掉
        }
    }

    /** 诊断事件名 — 用作 report 的 event 参数。 */
    public static final String EVENT_SELF_CHECK_FAILED = "selfcheck_failed";
    public static final String EVENT_INIT_FAILED       = "init_failed";
    public static final String EVENT_WATCHDOG_TIMEOUT  = "watchdog_timeout";
    public static final String EVENT_REGISTER_FAILED   = "register_failed";
    public static final String EVENT_FALLBACK_REGISTER = "fallback_register";
    public static final String EVENT_CHANNEL_UNREGISTER = "channel_unregister";
    public static final String EVENT_CHANNEL_SKIP      = "channel_skip";

    /**
     * Exceptions thrown by implementations are swallowed by the gate methods and replaced by their
     * defaults.
     */
    public interface Policy {
        boolean isEnabled(String key);
        boolean shouldUnregister(String key);
        void report(String key, String event, String detail);
    }
}
