/*
 * Reads a value from ConfigCenter2, using the first argument as the namespace and the second as
 * the key, with an optional third argument as the default. Fewer than two arguments, or an empty
 * namespace or key, give null.
 */
package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;

public class GetStorage extends AbsDXFunction {
    private static final String FUNCTION_NAME = "hmGetStorage";
    public static transient volatile IpChange $ipChange;

    @Override
    public String getFunctionName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? FUNCTION_NAME : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @Override
    public Object invoke(Object[] args, DXRuntimeContext runtimeContext) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("280e1804", new Object[]{this, args, runtimeContext});
        }
        String value = null;
        if (args == null || args.length < 2) {
            return null;
        }
        String namespace = args[0] != null ? args[0].toString() : null;
        String key = args[1] != null ? args[1].toString() : null;
        // A missing or null third argument passes null as the default; ("ns", "k", "0") passes
        // "0".
        String defaultValue = (args.length <= 2 || args[2] == null) ? null : args[2].toString();
        // When the namespace or key is empty, no lookup happens and the default is not returned
        // either: ("", "k", "x") gives null, not "x".
        if (!(TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key))) {
            value = ConfigCenter2.getInstance().getValue(namespace, key, defaultValue);
        }
        return value;
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code.
     */
    public static Object ipc$super(GetStorage instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/czi"));
    }
}
