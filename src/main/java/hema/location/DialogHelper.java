package hema.location;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Fits the app's bottom sheets to wide screens (tablets, unfolded foldables): there a sheet keeps a
 * phone's width, centred at the bottom, instead of stretching across the screen.
 */
public final class DialogHelper {
    /** Widest sheet, in dp (a large phone's width). */
    private static final float SHEET_WIDTH_DP = 480.0f;

    private DialogHelper() {
    }

    /** True when the screen is wider than a sheet may be. */
    public static boolean shouldAdapt() {
        return DensityUtils.getScreenWidth() > DensityUtils.dp2px(SHEET_WIDTH_DP);
    }

    /** Gives the dialog's window a sheet's width, centred at the bottom; a dialog without a window is left alone. */
    public static void adapt(Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(SHEET_WIDTH_DP);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
    }
}
