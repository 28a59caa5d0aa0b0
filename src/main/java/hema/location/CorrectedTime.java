/*
 * Returns SDKUtils.getCorrectionTimeMillis() as the function's result, ignoring both its arguments
 * and the context, unless $ipChange is set, in which case the call and its arguments are forwarded
 * to it.
 */
package hema.location;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;

import mtopsdk.mtop.global.SDKUtils;

public class CorrectedTime extends AbsDXFunction {
    public static transient volatile IpChange $ipChange;

    @Override
    public Object invoke(Object[] args, DXRuntimeContext runtimeContext) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? SDKUtils.getCorrectionTimeMillis() : ipChange.ipc$dispatch("280e1804", new Object[]{this, args, runtimeContext});
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code.
     */
    public static Object ipc$super(CorrectedTime instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/czp"));
    }
}
