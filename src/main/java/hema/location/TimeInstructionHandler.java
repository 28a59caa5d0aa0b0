/*
 * Shows the timeInstructions text from the first map argument in an HMDialog with a fixed title
 * and one positive button. It also supplies the static dismissDialog that DismissClickListener2
 * calls when that button is pressed. The text sits in a TextView padded on every side by a pixel
 * amount that DensityUtils.dp2px derives from 30.
 */
package hema.location;

import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.order.detailUltron.OrderDetailPresenter;
import com.garroto.hippo.uikit.dialog.HMDialog;

import java.util.List;
import java.util.Map;

public class TimeInstructionHandler implements ActionHandler {
    public static transient volatile IpChange $ipChange;
    private OrderDetailPresenter detail;

    public TimeInstructionHandler(OrderDetailPresenter detail) {
        this.detail = detail;
    }

    @Override
    @Nullable
    public Object handle(@Nullable List<?> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("8e00aaf9", new Object[]{this, list});
        }
        if (list != null && !list.isEmpty()) {
            try {
                Map map = (Map) list.get(0);
                if (map != null && map.containsKey("timeInstructions")) {
                    // toString lets any value type be shown as text. A present key with a null
                    // value throws here; the exception is swallowed and nothing is shown.
                    String instructions = map.get("timeInstructions").toString();
                    int padding = DensityUtils.dp2px(30.0f);
                    TextView textView = new TextView(this.detail.getActivity());
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setText(instructions);
                    textView.setTextColor(-13421773);
                    // The size scales with density but not with the user's font scale.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                    new HMDialog(this.detail.getActivity()).setContentView(textView).setTitle("提货时间").setPositiveButton("好的", DismissClickListener2.getInstance()).show();
                }
            } catch (Exception ignored) {
            }
        }
        // Returns true whether or not a dialog was shown.
        return true;
    }

    /**
     * Dismisses the dialog whichever button index is passed in.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("59ddbbc5", new Object[]{dialog, new Integer(which)});
            return;
        }
        dialog.dismiss();
    }
}
