/*
 * Reports whether ScreenWidthCheck.screenDp is above 600, returning a Boolean and ignoring its
 * arguments.
 */
package hema.location;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;

public class IsWideScreen extends AbsDXFunction {
    public static transient volatile IpChange $ipChange;

    @Override
    public Object invoke(Object[] args, DXRuntimeContext runtimeContext) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("280e1804", new Object[]{this, args, runtimeContext});
        }
        // A width of exactly 600 counts as not wide. The static field is read on each call, so a
        // later change to it shows up on the next call.
        if (ScreenWidthCheck.screenDp <= 600) {
            return false;
        }
        return true;
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code.
     */
    public static Object ipc$super(IsWideScreen instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/czr"));
    }
}
