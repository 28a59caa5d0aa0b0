/*
 * Reports the status bar height in dp for hmGetStatusBarHeight, converting the pixel height
 * through DensityUtils.
 */
package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;

public class StatusBarHeight extends DxFunction {
    public StatusBarHeight() {
    }

    @Override
    public String getName() {
        return "hmGetStatusBarHeight";
    }

    // status bar height in dp, plus an optional offset from the first argument
    @Override
    public Object execute(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args != null && args.length > 0) {
            // An unparseable offset counts as 0; e.g. a 24dp bar with "8" returns 32, with "abc"
            // returns 24.
            int offset = StringCodec.parseIntOr(args[0].toString(), 0);
            return DensityUtils.pxToDp(DensityUtils.statusBarHeightPx()) + offset;
        } else {
            return DensityUtils.pxToDp(DensityUtils.statusBarHeightPx());
        }
    }
}
