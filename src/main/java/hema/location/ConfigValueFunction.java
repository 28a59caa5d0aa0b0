/*
 * A template function that reads string values out of a JSON config loaded from an app asset. The
 * constructor parses the asset once and picks the default section. That section is "Core", or
 * "cashier" when only "cashier" exists. evaluate qualifies bare keys with that section, and
 * getValueByPath then walks the dotted path through nested objects. An empty or missing result is
 * replaced by the caller's default argument.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.ax;

public class ConfigValueFunction extends DxFunction {
    public static transient volatile IpChange $ipChange;
    /**
     * The parsed asset. When it holds nothing, every lookup fails inside getValueByPath and comes
     * back as null, so evaluate returns the default.
     */
    private JSONObject config;
    private String moduleName = "Core";

    public ConfigValueFunction(Context context, String assetPath) {
        this.config = JSON.parseObject(AssetReader.readAsset(context, assetPath));
        // Configs without a "Core" section fall back to the "cashier" section
        if (this.config != null && !this.config.containsKey("Core") && this.config.containsKey("cashier")) {
            this.moduleName = "cashier";
        }
    }

    /**
     * Looks up the dotted key given as first argument; bare keys are resolved in the module section.
     * The optional second argument is returned when no value is found.
     */
    @Override
    public Object evaluate(Object[] objArr, ax runtimeContext) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("280e1804", new Object[]{this, objArr, runtimeContext});
        } else if (objArr == null || objArr.length == 0) {
            return null;
        } else {
            try {
                String key = objArr[0].toString();
                // The default is "" when no second argument is given, so a missing value then
                // returns "" rather than null.
                String defaultValue = objArr.length > 1 ? objArr[1].toString() : "";
                // Example: "title" becomes "Core.title" (or "cashier.title"), while
                // "cashier.title" is used as given.
                if (!key.contains(".")) {
                    key = this.moduleName + "." + key;
                }
                String value = getValueByPath(this.config, key, String.class);
                if (TextUtils.isEmpty(value)) {
                    return defaultValue;
                }
                return value;
            } catch (Exception unused) {
                return null;
            }
        }
    }

    private <T> T getValueByPath(JSONObject node, String path, Class<T> cls) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("e6558067", new Object[]{this, node, path, cls});
        }
        // Example: "Core.a.b" splits into three segments; the loop descends into Core, then into
        // a, and reads b converted to cls.
        String[] segments = path.split("\\.");
        int index = 0;
        while (true) {
            try {
                // Reached only when the array is empty, as for the path ".", because the last
                // index returns earlier.
                if (index >= segments.length) {
                    return null;
                }
                if (index == segments.length - 1) {
                    return node.getObject(segments[index], cls);
                }
                // A missing intermediate object makes node null, and the next call on it throws;
                // the catch turns that into null.
                node = node.getJSONObject(segments[index]);
                index++;
            } catch (Exception unused) {
                return null;
            }
        }
    }

    /**
     * Fallback for super-call dispatch that always throws InstantReloadException, naming the
     * requested method and its hash.
     */
    public static Object ipc$super(ConfigValueFunction configValueFunction, String str, Object... objArr) throws InstantReloadException {
        String className = "hm/cqm";
        int hashCode = str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(hashCode), className));
    }
}
