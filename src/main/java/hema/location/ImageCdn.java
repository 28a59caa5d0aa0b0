/*
 * Returns its first argument unchanged, or null when there are no arguments, under the function
 * name "hmImageCdn". No URL or image address is altered.
 */
package hema.location;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;

public class ImageCdn extends AbsDXFunction {
    private static final String FUNCTION_NAME = "hmImageCdn";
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
            // The argument object itself is returned, not its text, so a non-string value keeps
            // its own type; any further arguments are ignored.
            return args[0];
        }
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code.
     */
    public static Object ipc$super(ImageCdn instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/czq"));
    }
}
