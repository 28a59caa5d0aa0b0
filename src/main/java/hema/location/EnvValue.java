/*
 * Returns the static Env.value on each call, ignoring the arguments and runtime context.
 */
package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.garroto.hippo.mtop.utils.Env;

public class EnvValue extends DxFunction {
    @Override
    public Object execute(Object[] args, DXRuntimeContext dxRuntimeContext) {
        return Env.value;
    }
}
