package hema.location;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.garroto.hippo.uikit.dialog.DialogToast;

@Deprecated
public class ToastUtils {

    /**
     * @description : 根据资源id显示Toast
     *
     * @param resId :资源id
     */
    public static void showToastResId(int resId) {
        // resId must exist; getString is not guarded here.
        showToastWithOptions(AppContextHolder.getContext().getString(resId), Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /**
     * @description : 显示Toast
     *
     * @param text : toast的内容
     */
    public static void showToast(String text) {
        // Every call shows for LENGTH_LONG. The gravity argument never reaches DialogToast.
        showToastWithOptions(text, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /**
     * @description : 统一显示Toast，内容为空时不显示
     *
     * @param text :内容
     * @param showTime :显示时间
     * @param gravity ：显示位置（未使用）
     */
    public static void showToastWithOptions(String text, int showTime, int gravity) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        DialogToast.show(text, showTime);
    }
}
