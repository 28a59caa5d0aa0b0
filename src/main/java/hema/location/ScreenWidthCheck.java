/*
 * Appends "np" to the first argument on screens wider than 600dp, measured once at class load.
 */
package hema.location;

import com.taobao.android.dinamicx.DXRuntimeContext;

public class ScreenWidthCheck extends DxFunction {
    public static int screenDp = 0;

    static  {
        initScreenDp();
    }

    /**
     * Recomputes screenDp; until it is called again the value from class loading stays.
     */
    public static void initScreenDp() {
        screenDp = DensityUtils.pxToDp(DensityUtils.screenWidthPx());
    }

    public ScreenWidthCheck() {
    }

    @Override
    public Object execute(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args != null && args.length != 0) {
            // wide screens get the "np" suffix
            if (screenDp > 600) {
                // Exactly 600dp is not wide enough; e.g. "card" at 720dp returns "cardnp".
                return args[0] + "np";
            } else {
                return args[0];
            }
        } else {
            return null;
        }
    }
}
