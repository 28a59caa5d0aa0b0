/*
 * Acts as a template feature-flag lookup: the first argument is matched against a fixed set of
 * switch names, giving true on a match and false otherwise.
 */
package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * 特性开关函数
 * 对固定的一组开关名返回 true，其余返回 false
 */
public class FeatureFlagFunction extends DxFunction {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // With no arguments there is no name to look up, so the flag reads as off.
        if (args == null || args.length == 0) {
            return false;
        }
        String key = (String) args[0];
        if ("HMPriceView_v1".equals(key)) {
            return true;
        }
        if ("tmHeaderPadding".equals(key)) {
            return true;
        }
        if ("HMHeadline_v1".equals(key)) {
            return true;
        }
        if ("isFulfillNew".equals(key)){
            return true;
        }
        if ("isFulfillNBNew".equals(key)){
            return true;
        }
        return false;
    }

}
