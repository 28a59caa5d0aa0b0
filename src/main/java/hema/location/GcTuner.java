/*
 * Reads the "txd_jit_and_gc_config" remote config namespace and acts only when the device's stored
 * level is on the configured list. It then applies a GC hook and a JIT hook independently, each
 * behind its own "true" flag and a brand_model blacklist, with integer delays that default to "3".
 * The GC hook is also skipped when more than 90% of the heap is in use. Exceptions are swallowed,
 * so the entry point does not throw them to its caller.
 */
package hema.location;

import android.os.Build;
import android.text.TextUtils;

import com.quadaren.txd.vmopt.HookGC;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.device.DeviceProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * GC 调优工具类。
 * 负责调用框架方法，并处理异常情况。
 */
public class GcTuner {

    /**
     * 堆内存占用不超过 90% 时触发 GC 优化机制。
     *
     * @param delay 延迟时间
     */
    private static void applyGcHookUnlessHeapHigh(int delay) {
        Runtime rt = Runtime.getRuntime();
        long totalMemory = rt.totalMemory() / (1024 * 1024);
        // Both terms are whole megabytes; total 200 MB and free 10 MB give 190 used and a ratio of
        // 0.95, which skips the hook.
        long usedMemory = totalMemory - rt.freeMemory() / (1024 * 1024);
        double memoryRatio = (double) usedMemory / totalMemory;
        if (memoryRatio > 0.9) return;
        HookGC.applyGcHook(delay);
    }

    /**
     * 应用 JIT 触发机制与 GC 优化机制的入口。
     */
    public static void applyJitAndGcConfig() {
        try {
            OrangeConfig orangeConfig = OrangeConfig.getInstance();
            String namespace = "txd_jit_and_gc_config";
            // 获取 namespace 对应的所有配置项
            Map<String, String> configs = orangeConfig.getConfigs(namespace);
            if (configs == null) return;
            // 生效设备等级（必要）若没有配置值，则不启用
            String deviceLevel = getConfigOrDefault(configs, "deviceLevel", "");
            if (TextUtils.isEmpty(deviceLevel)) return;
            // Levels are semicolon-separated and compared as text, so "2;3" enables devices whose
            // stored level is 2 or 3.
            List<String> deviceLevelList = new ArrayList<>(Arrays.asList(deviceLevel.split(";")));
            int storedLevel = DeviceProfile.getStoredLevel();
            if (!deviceLevelList.contains(String.valueOf(storedLevel))) return;
            // 读取配置项
            String gcEnabled = getConfigOrDefault(configs, "enable_gc", "false");
            String jitEnabled = getConfigOrDefault(configs, "enable_jit", "false");
            String gcBlackListString = getConfigOrDefault(configs, "gc_blackLists", "");
            String jitBlackListString = getConfigOrDefault(configs, "jit_blackLists", "");
            String gcDelayTime = getConfigOrDefault(configs, "gcDelayTime", "3");
            String jitDelayTime = getConfigOrDefault(configs, "jitDelayTime", "3");
            // 将字符串列表转换为 List
            List<String> gcBlackList = new ArrayList<>(Arrays.asList(gcBlackListString.split(";")));
            List<String> jitBlackList = new ArrayList<>(Arrays.asList(jitBlackListString.split(";")));
            String brandModel = getBrandModel();
            // Flags must be exactly "true"; both steps share one try block, so a non-numeric GC
            // delay throws before the JIT step runs.
            if (TextUtils.equals(gcEnabled, "true")) {
                if (!gcBlackList.contains(brandModel)) {
                    int gcDelay = Integer.parseInt(gcDelayTime);
                    applyGcHookUnlessHeapHigh(gcDelay);
                }
            }
            if (TextUtils.equals(jitEnabled, "true")) {
                if (!jitBlackList.contains(brandModel)) {
                    int jitDelay = Integer.parseInt(jitDelayTime);
                    HookGC.applyJitHook(jitDelay);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取 Orange 配置中的值，如果为空则返回默认值
     *
     * @param configs      Orange 配置集合
     * @param key          配置项的 key
     * @param defaultValue 默认值
     * @return 配置值或默认值
     */
    private static String getConfigOrDefault(Map<String, String> configs, String key, String defaultValue) {
        String value = configs.get(key);
        // Only a missing (null) value falls back to the default; an empty string is returned as it
        // is.
        return value == null ? defaultValue : value;
    }

    /**
     * 获取标准化的 brandModel（品牌 + 型号）
     *
     * @return brandModel 字符串（小写，避免空指针）
     */
    private static String getBrandModel() {
        // Blacklist entries must use this form, e.g. brand "ABC" and model "X1" give "abc_x1"; the
        // fallback words are used without lowercasing.
        String brand = (Build.BRAND != null) ? Build.BRAND.toLowerCase() : "unknownBrand";
        String model = (Build.MODEL != null) ? Build.MODEL.toLowerCase() : "unknownModel";
        return brand + "_" + model;
    }

}
