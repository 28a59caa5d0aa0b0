/*
 * Returns environment parameters held by the HMQAListView found from the context's view. With no
 * key argument it returns the whole map, and with a key it returns the single value stored under
 * that key. A null context, view or list view gives null.
 */
package hema.location;

import android.text.TextUtils;
import android.view.View;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.garroto.hippo.bizcomponent.qa.HMQAListView;

import java.util.Map;

public class GetEnv extends AbsDXFunction {
    private static final String FUNCTION_NAME = "hmGetEnv";
    public static transient volatile IpChange $ipChange;

    @Override
    public String getFunctionName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? FUNCTION_NAME : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @Override
    public Object invoke(Object[] args, DXRuntimeContext runtimeContext) {
        Map<String, Object> genUploadParams;
        View v;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("280e1804", new Object[]{this, args, runtimeContext});
        }
        // The View returned by runtimeContext.x() is the starting point for HMQAListView.findFrom;
        // a null context or view ends with null.
        v = runtimeContext != null ? runtimeContext.x() : null;
        HMQAListView find = v != null ? HMQAListView.findFrom(v) : null;
        if (find == null) {
            return null;
        }
        genUploadParams = find.getEnvParams();
        // The whole map, even when null or empty, is returned when there is nothing to look up or
        // no key argument was given.
        if (genUploadParams == null || genUploadParams.isEmpty() || args == null || args.length == 0 || args[0] == null) {
            return genUploadParams;
        }
        String key = args[0].toString();
        // An empty key text also returns the whole map. For a key with no entry, Map.get gives
        // null.
        return TextUtils.isEmpty(key) ? genUploadParams : genUploadParams.get(key);
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code.
     */
    public static Object ipc$super(GetEnv instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/czh"));
    }
}
