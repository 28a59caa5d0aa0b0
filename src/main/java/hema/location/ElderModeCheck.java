/*
 * Exposes s.a() under the function name isElderMode, returning its value as is and ignoring the
 * arguments.
 */
package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.s;

public class ElderModeCheck extends DxFunction {
    public ElderModeCheck() {
    }

    @Override
    public String getName() {
        return "isElderMode";
    }

    @Override
    public Object execute(Object[] args, DXRuntimeContext dxRuntimeContext) {
        return s.a();
    }
}
