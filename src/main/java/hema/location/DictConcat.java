/*
 * Builds a JSONObject from the arguments. Each argument that is a JSONArray of exactly two
 * elements becomes one key and value, and every other argument is ignored. No arguments at all
 * give null, while arguments with no usable pairs give an empty object.
 */
package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.Map;

public class DictConcat extends AbsDXFunction {
    private static final String FUNCTION_NAME = "hmDictConcat";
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
            // Each argument that is a two-element array becomes a key/value entry.
            Map<String, Object> result = new JSONObject();
            for (Object arg : args) {
                if (arg instanceof JSONArray) {
                    JSONArray pair = (JSONArray) arg;
                    if (pair.size() == 2) {
                        // The key goes through getString, so a non-string first element is stored
                        // by its text. A later pair with the same key overwrites an earlier one,
                        // so ["a",1] then ["a",2] give {"a":2}. Arrays of any other size are
                        // skipped.
                        result.put(pair.getString(0), pair.get(1));
                    }
                }
            }
            return result;
        }
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code.
     */
    public static Object ipc$super(DictConcat instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/czn"));
    }
}
