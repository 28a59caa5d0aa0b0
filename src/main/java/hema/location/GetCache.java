/*
 * Looks up the first argument's text as a key in the "dx_cache" namespace of ConfigCenter2 and
 * returns what that lookup gives, passing null as the default. Null is returned without a lookup
 * when there are no arguments or the key is null or empty.
 */
package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;

public class GetCache extends AbsDXFunction {
    private static final String FUNCTION_NAME = "hmGetCache";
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
        if (args == null || args.length <= 0) {
            return null;
        }
        // The key is the argument's toString, so a number 12 is looked up as "12".
        String key = args[0] != null ? args[0].toString() : null;
        // The namespace literal is not empty, so only a null or empty key skips the lookup and
        // leaves the result null.
        if (!(TextUtils.isEmpty("dx_cache") || TextUtils.isEmpty(key))) {
            value = ConfigCenter2.getInstance().getValue("dx_cache", key, null);
        }
        return value;
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code.
     */
    public static Object ipc$super(GetCache instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/czo"));
    }
}
