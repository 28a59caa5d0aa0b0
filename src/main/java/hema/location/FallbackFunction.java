/*
 * Exposes a template function that ignores its arguments and returns the device info from
 * DeviceUtils2.
 */
package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;

public class FallbackFunction extends DxFunction {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        return DeviceUtils2.getDeviceInfo();
    }

}
