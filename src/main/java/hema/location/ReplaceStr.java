/*
 * Replaces every literal occurrence of the second argument's text with the third argument's text
 * inside the first argument's text. toSafeString turns null arguments into empty strings.
 */
package hema.location;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;

public class ReplaceStr extends AbsDXFunction {
    private static final String FUNCTION_NAME = "hmReplaceStr";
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
        } else if (args == null || args.length == 0) {
            return null;
        } else {
            String safeString = toSafeString(args[0]);
            // With fewer than three arguments, only the text is returned. String.replace matches
            // literally, not as a regex. An empty target inserts the replacement around every
            // character: "ab" with target "" and "-" gives "-a-b-", which is also what a null
            // second argument produces.
            return args.length >= 3 ? safeString.replace(toSafeString(args[1]), toSafeString(args[2])) : safeString;
        }
    }

    /**
     * Null becomes "" and anything else its toString. Being static, its patched form passes only
     * the value to ipc$dispatch, with no instance.
     */
    public static String toSafeString(Object value) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("8a5b32dc", new Object[]{value});
        } else if (value == null) {
            return "";
        } else {
            return value.toString();
        }
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code.
     */
    public static Object ipc$super(ReplaceStr instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/czk"));
    }
}
