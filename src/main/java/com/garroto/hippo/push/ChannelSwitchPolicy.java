/*
 * Builds a per-device rule set for vendor push channels and installs it as the agoo channel gate
 * policy. install reads the Orange key, parsePolicy keeps only the entries whose SDK range covers
 * this device, and the resulting two sets answer isEnabled and shouldUnregister. Events from
 * install, from parsing and from the gate's report callback all go through reportEvent to SPM
 * 19999. Any failure while reading or parsing leaves an empty policy that blocks nothing.
 */
package com.garroto.hippo.push;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import hema.location.SpmTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.android.agoo.assist.plugin.PushChannelGate;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送通道的设备黑名单策略：按 SDK 范围关闭指定厂商通道，
 * 同时接入 agoo 的注册门禁（{@link PushChannelGate}）与上报（SPM 19999，页面 Plugin_Push）。
 *
 * <p>规则来自 Orange 配置 hema_message.push_channel_switch，格式：
 * <pre>
 * {"disable":[{"channel":"hms","minSdk":29,"maxSdk":31,"unregister":true}]}
 * </pre>
 * channel 取 all 时关闭一切厂商通道。
 * 配置缺失或解析失败时不拦截任何通道。
 */
public final class ChannelSwitchPolicy implements PushChannelGate.Policy {

    /**
     * Lowercased channel names whose SDK range matches this device; the entry "all" blocks every
     * channel.
     */
    private final Set<String> disabledChannels;
    /**
     * Subset of the matched channels whose rule set unregister to true; it is only consulted for
     * channels that are already disabled.
     */
    private final Set<String> unregisterChannels;

    private ChannelSwitchPolicy(Set<String> disabled, Set<String> unregister) {
        this.disabledChannels = disabled;
        this.unregisterChannels = unregister;
    }

    /**
     * 读取 Orange 规则并安装到 {@link PushChannelGate}。失败时安装空策略
     * （不拦截任何通道），并上报 channel_switch_install_failed。
     */
    public static void install() {
        // The catch below also covers a throwing Orange read, so a policy is always installed,
        // even if it is only the empty one.
        try {
            String rawConfig = OrangeConfig.getInstance().getConfig(
                    "hema_message", "push_channel_switch", "");
            ChannelSwitchPolicy policy = parsePolicy(rawConfig);
            PushChannelGate.setPolicy(policy);
            // 最终生效规则的摘要（命中通道 + 原始 JSON）
            String summary = "install: sdk=" + Build.VERSION.SDK_INT
                    + " disabled=" + policy.disabledChannels
                    + " unregister=" + policy.unregisterChannels
                    + " rules=" + rawConfig;
            // An empty disabled set means nothing is blocked, so nothing is reported in that case.
            if (!policy.disabledChannels.isEmpty()) {
                // 仅在实际关闭通道时上报
                reportEvent("channel_switch_install",
                        "", "disabled=" + policy.disabledChannels
                        + " unregister=" + policy.unregisterChannels);
            }
        } catch (Throwable t) {
            // 异常时走空策略（不拦截任何通道），并上报
            PushChannelGate.setPolicy(new ChannelSwitchPolicy(
                    new HashSet<String>(), new HashSet<String>()));
            reportEvent("channel_switch_install_failed", "", String.valueOf(t));
        }
    }

    /**
     * Never returns null. Empty or blank input gives an empty policy without any report.
     */
    private static ChannelSwitchPolicy parsePolicy(String json) {
        Set<String> disabled = new HashSet<String>();
        Set<String> unregister = new HashSet<String>();
        if (TextUtils.isEmpty(json)) {
            return new ChannelSwitchPolicy(disabled, unregister);
        }
        try {
            // If "disable" is missing or is not an array, optJSONArray returns null and no rules
            // apply.
            JSONArray arr = new JSONObject(json).optJSONArray("disable");
            int sdk = Build.VERSION.SDK_INT;
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject entry = arr.optJSONObject(i);
                    if (entry == null) {
                        continue;
                    }
                    // Names are trimmed and lowercased, so " HMS " matches "hms". isEnabled does
                    // not normalize its argument, so callers must pass lowercase names.
                    String channel = entry.optString("channel", "").trim().toLowerCase(Locale.ROOT);
                    if (TextUtils.isEmpty(channel)) {
                        continue;
                    }
                    int minSdk = entry.optInt("minSdk", 0);
                    // A missing bound leaves that side open. On SDK 30, a rule with minSdk 29 and
                    // maxSdk 31 applies; on SDK 33 the same rule is skipped; a rule with neither
                    // bound applies on every SDK.
                    int maxSdk = entry.optInt("maxSdk", Integer.MAX_VALUE);
                    if (sdk < minSdk || sdk > maxSdk) {
                        continue;
                    }
                    disabled.add(channel);
                    if (entry.optBoolean("unregister", false)) {
                        unregister.add(channel);
                    }
                }
            }
        } catch (Throwable t) {
            // JSON 格式错误时退化为空策略，不拦截任何通道
            reportEvent("channel_switch_parse_failed", "", String.valueOf(t));
            // Clearing drops any entries added before the error, so malformed JSON yields an empty
            // policy rather than a partial one.
            disabled.clear();
            unregister.clear();
        }
        return new ChannelSwitchPolicy(disabled, unregister);
    }

    @Override
    public boolean isEnabled(String channel) {
        // "all" is checked first, so it disables any channel name, including null.
        return !disabledChannels.contains("all") && !disabledChannels.contains(channel);
    }

    @Override
    public boolean shouldUnregister(String channel) {
        // Example: with disabled {hms} and unregister {all}, "hms" returns true, while "xiaomi"
        // returns false because that channel is still enabled.
        return !isEnabled(channel)
                && (unregisterChannels.contains("all") || unregisterChannels.contains(channel));
    }

    @Override
    public void report(String event, String channel, String detail) {
        reportEvent(event, channel, detail);
    }

    /**
     * 上报一条推送通道事件到 SPM 19999。
     */
    private static void reportEvent(String event, String channel, String detail) {
        // All failures are swallowed so that reporting cannot throw into the gate or into install.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("event", event);
            params.put("channel", channel == null ? "" : channel);
            params.put("detail", detail == null
                    ? "" : (detail.length() > 200 ? detail.substring(0, 200) : detail));
            params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
            params.put("brand", Build.BRAND != null ? Build.BRAND : "");
            SpmTracker.create()
                    .setPageName("Plugin_Push")
                    .setControlId(event)
                    .putParams(params)
                    .sendEvent("19999");
        } catch (Throwable ignored) {
            // 上报本身不能反过来破坏推送流程
        }
    }
}
