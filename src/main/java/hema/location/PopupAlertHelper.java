/*
 * Shows a one-button alert dialog, either from an explicit message, title and button text or from
 * a parameter map. showPopupFromParams pulls the three strings out of the map and hands them to
 * showPopup, which builds and shows the dialog through AlertDialogBuilder. The button callback
 * returns Unit without further work.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ui.AlertDialogBuilder;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PopupAlertHelper {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final PopupAlertHelper INSTANCE = new PopupAlertHelper();

    /**
     * Click handler for the single button; it has no effect beyond returning Unit.
     */
    private static final Unit onButtonClicked(AlertDialogBuilder builder) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Unit) ipChange.ipc$dispatch("15d71d7e", new Object[]{builder});
        }
        return Unit.INSTANCE;
    }

    private PopupAlertHelper() {
    }

    public final void showPopupFromParams(@NotNull Map<String, ? extends Object> params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5a42121d", new Object[]{this, params});
            return;
        }
        // popContent becomes the message and popTitle the title; either may be null and is passed
        // on unchanged.
        String content = JsonUtils.getString(params, "popContent");
        String title = JsonUtils.getString(params, "popTitle");
        String buttonText = JsonUtils.getString(params, "btnDes");
        if (buttonText == null) {
            buttonText = "我知道了";
        }
        showPopup(content, title, buttonText);
    }

    public final void showPopup(@Nullable String message, @Nullable String title, @NotNull String buttonText) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("929ad046", new Object[]{this, message, title, buttonText});
            return;
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder();
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setTitle(title);
        // The lone button is attached as the negative button.
        alertDialogBuilder.withNegativeButton(buttonText, builder -> onButtonClicked(builder));
        alertDialogBuilder.show();
    }
}
