/*
 * Loads the push plugin from an Orange config and reports each outcome to SPM 19999 under page
 * Plugin_Load. loadPluginAsync schedules a 5 s timeout task and registers a listener on the
 * "hema_message" namespace. Whichever fires first calls init once on the executor. init installs
 * the channel switch policy, then parses the plugin JSON and calls PluginInstaller. The static
 * trigger and config-source fields are written before loading and read when the result is
 * reported, so every report carries the values of the most recent init.
 */
package com.garroto.hippo.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.plugin.loader.api.PluginManager;
import com.garroto.hippo.plugin.spi.HostApi;

import hema.location.ConfigCenter;
import hema.location.NamedTask;
import hema.location.PluginInstaller;
import hema.location.SpmTracker;
import hema.location.TaskExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 推送插件加载入口：读取 Orange hema_message.push_plugin_config 中的插件配置（可带 sha256），
 * 使用 PluginInstaller 加载插件，并在成功/失败/配置缺失时上报埋点，便于面板监控插件加载成功率。
 *
 * <p>异步加载的触发：
 * <ol>
 *   <li>Orange hema_message 命名空间的配置回调到达时加载。</li>
 *   <li>兜底：最多等待 5s 后加载，以免配置回调缺失时无插件。</li>
 * </ol>
 * 以上只会触发一次加载。
 */
public class PushPluginLoader {

    /**
     * Volatile because they are written on executor threads and read while reporting; a later init
     * overwrites the values of an earlier one.
     */
    private static volatile String sTrigger = "";
    private static volatile String sConfigSource = "";

    /**
     * 按 Orange 配置加载推送插件。
     *
     * @param context 内部会用 getApplicationContext
     * @param trigger 触发来源，随加载结果上报
     */
    public static void init(@NonNull Context context, String trigger) {
        loadConfigFromOrange(context, trigger);
    }

    /**
     * 异步加载插件；插件已加载时直接返回。
     * 等 Orange 配置回调到达后再加载插件。
     * 兜底：最多等待 5s 再加载插件，避免配置回调缺失导致永不加载。
     *
     * @param context Application Context
     */
    public static void loadPluginAsync(@NonNull Context context) {
        // Only an already loaded plugin short-circuits. A load that is still in flight does not,
        // so a second call schedules another timeout and another listener.
        if (PluginManager.get().getHandle("push") != null) {
            return;
        }

        // 超时、配置回调、监听失败三者只允许触发一次加载，以先到为准。
        final AtomicBoolean longInited = new AtomicBoolean(false);
        TaskExecutor.executeDelayed(new NamedTask("push_plugin_load_timeout") {
            @Override
            public void run() {
                if (longInited.compareAndSet(false, true)) {
                    PushPluginLoader.init(context, "timeout");
                }
            }
        }, 5000L);

        try {
            // Any change in the namespace counts as the trigger, not only push_plugin_config;
            // later callbacks find the flag set and do nothing.
            ConfigCenter.addListener("hema_message", new ConfigCenter.ConfigListener() {
                @Override
                public void onConfigChanged(@NonNull String namespace, @NonNull Map<String, String> changedKeys) {
                    if (longInited.compareAndSet(false, true)) {
                        TaskExecutor.execute(new NamedTask("push_plugin_load") {
                            @Override
                            public void run() {
                                PushPluginLoader.init(context, "orange");
                            }
                        });
                    }
                }
            });
        } catch (Throwable e) {
            // If the listener cannot be registered, loading starts immediately on the executor
            // instead of waiting for the timeout.
            if (longInited.compareAndSet(false, true)) {
                TaskExecutor.execute(new NamedTask("push_plugin_load") {
                    @Override
                    public void run() {
                        PushPluginLoader.init(context, "listen_failed");
                    }
                });
            }
        }
    }

    /**
     * 读取 Orange 插件配置；配置缺失时使用内置的默认配置。
     */
    private static void loadConfigFromOrange(@NonNull Context context, String trigger) {
        try {
            // The trigger is stored first so that even a failure in the Orange read is reported
            // with it.
            sTrigger = trigger;
            String rawConfig = OrangeConfig.getInstance().getConfig(
                    "hema_message",
                    "push_plugin_config",
                    ""
            );
            sConfigSource = "orange";
            // An empty Orange value falls back to the built-in config and marks the source as
            // "debug".
            if (TextUtils.isEmpty(rawConfig)) {
                rawConfig = "{\"pluginId\":\"push\",\"version\":\"2.0.4\",\"url\":\"https://cdn.example/plugin/push/2.0.4/push_core.zip\"}";
                sConfigSource = "debug";
            }
            // 先安装推送通道策略。
            ChannelSwitchPolicy.install();
            // 再按配置加载插件。
            loadPluginFromConfig(context, rawConfig);
        } catch (Throwable t) {
            reportLoadResult(false, "orange_read_failed", "", t, 0);
        }
    }

    private static void loadPluginFromConfig(@NonNull Context context, String rawConfig) {
        // On the path from loadConfigFromOrange the config is never empty, because of the built-in
        // fallback.
        if (TextUtils.isEmpty(rawConfig)) {
            reportLoadResult(false, "config_empty", "", null, 0);
            return;
        }
        try {
            JSONObject json = new JSONObject(rawConfig);
            String pluginId = json.optString("pluginId", "push");
            String version = json.optString("version", "");
            String downloadUrl = json.optString("url", "");
            // An absent sha256 is passed as null to the installer.
            String sha256 = json.optString("sha256", null);
            // Both version and url are required; pluginId defaults to "push".
            if (TextUtils.isEmpty(version) || TextUtils.isEmpty(downloadUrl)) {
                reportLoadResult(false, "config_invalid", version, null, 0);
                return;
            }
            final long start = System.currentTimeMillis();
            PluginInstaller.loadPlugin(
                    context.getApplicationContext(),
                    pluginId,
                    version,
                    downloadUrl,
                    sha256,
                    new HostApi() {
                        @Override
                        public void log(String tag, String msg) {
                        }
                    },
                    new PluginInstaller.LoadCallback() {
                    }
            );
            // Success is reported once loadPlugin returns without throwing, and costMs measures
            // only that call.
            reportLoadResult(true, null, version, null, System.currentTimeMillis() - start);
        } catch (Throwable t) {
            reportLoadResult(false, "load_eaxception", "", t, 0);
        }
    }

    /**
     * Reporting errors are swallowed. The error fields are added only when a Throwable is given,
     * and its message is cut to 200 characters.
     */
    private static void reportLoadResult(boolean success, String reason, String version, Throwable err, long costMs) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("plugin_id", "push");
            params.put("version", version != null ? version : "");
            params.put("success", success ? "1" : "0");
            params.put("reason", reason != null ? reason : "");
            params.put("cost_ms", String.valueOf(costMs));
            params.put("trigger", sTrigger);
            params.put("config_source", sConfigSource);

            if (err != null) {
                params.put("error_type", err.getClass().getSimpleName());
                String msg = err.getMessage();
                params.put("error_msg", msg != null ? (msg.length() > 200 ? msg.substring(0, 200) : msg) : "");
            }

            SpmTracker.create()
                    .setPageName("Plugin_Load")
                    .setControlId("push")
                    .putParams(params)
                    .sendEvent("19999");
        } catch (Throwable ignored) {
        }
    }
}
