package org.android.agoo.assist.plugin;

import android.content.Intent;

/**
 * 统一绑定 Intent 的 extras ClassLoader 到插件（或任意委托类）的 ClassLoader。
 *
 * <p>宿主 Intent 的 extras 默认用应用 ClassLoader 反序列化，但插件内自定义的
 * Parcelable 类只在插件 ClassLoader 里可见，需先绑定。</p>
 *
 * <p>代理入口在"把 intent 传给委托实例"之前调用 {@link #bindToDelegate(Intent, Object)}。</p>
 */
public final class PluginIntentExtras {

    private static final String TAG = "PluginIntentExtras";

    private PluginIntentExtras() {}

    /** 直接从委托实例拿 ClassLoader 绑定到 Intent。delegate=null 或 ClassLoader=null 时忽略。 */
    public static void bindToDelegate(Intent intent, Object delegate) {
        if (intent == null || delegate == null) return;
        bind(intent, delegate.getClass().getClassLoader());
    }

    /** 按显式 ClassLoader 绑定；传 null 忽略（静默），保留 intent 原 ClassLoader。 */
    public static void bind(Intent intent, ClassLoader cl) {
        if (intent == null || cl == null) return;
        try {
            // This affects only extras read after this call, so it must run before the delegate
            // touches the extras.
            intent.setExtrasClassLoader(cl);
        } catch (Throwable t) {
            // 容错，不阻断后续
        }
    }

    /**
     * 用目标 ClassLoader 读嵌套 Intent extra，避免外层 Bundle 先被默认 ClassLoader 展开。
     */
    public static Intent nestedIntent(Intent intent, String key, ClassLoader cl) {
        // A null cl leaves the outer intent's loader unchanged, because bind ignores null.
        if (intent == null || key == null) return null;
        // The outer intent is bound first so its Bundle is unparcelled with cl when the nested
        // extra is read. The nested intent is then bound for its own extras.
        bind(intent, cl);
        try {
            Intent nested = intent.getParcelableExtra(key);
            bind(nested, cl);
            return nested;
        } catch (Throwable t) {
            new StringBuilder().append("read nested intent '").append(key).append("' failed (pluginCl=")
                    .append(cl != null).append("): ").append(t).toString();
            return null;
        }
    }
}
