/*
 * Turns the first element of the action's argument list, a map, into a delivery-info dialog on the
 * presenter's activity. The expected delivery time text, arrival time, transmit definition and
 * business type are read from the map. The status list is turned into DeliverInfo rows, and the
 * tips string resource is added before the dialog is shown. The method returns null.
 */
package hema.location;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.order.detailUltron.OrderDetailPresenter;
import com.garroto.hippo.order.model.DeliverInfo;
import com.garroto.hippo.order.view.DeliverInfoDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class DeliverInfoHandler implements ActionHandler {
    public static transient volatile IpChange $ipChange;
    private OrderDetailPresenter detail;

    public DeliverInfoHandler(OrderDetailPresenter detail) {
        this.detail = detail;
    }

    @Override
    @Nullable
    public Object handle(@Nullable List<?> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("8e00aaf9", new Object[]{this, list});
        }
        // An absent or empty list shows nothing.
        if (list != null && !list.isEmpty()) {
            try {
                // Only JSONException, raised while parsing the status list text, is caught below.
                // Other failures, such as a non-Map first element, propagate to the caller.
                JSONObject data = new JSONObject((Map) list.get(0));
                // The value is read as a string and parsed by org.json, so it must hold JSON array
                // text.
                JSONArray statusList = new JSONArray(data.getString("fulfillOrderStatusList"));
                String deliveryTimeText = data.getString("expectedDeliveryTimeText");
                String arriveTime = data.getString("arriveTime");
                String transmitDefine = data.getString("transmitDefine");
                // bizType must be present: a missing key yields null, and intValue then throws.
                int bizType = data.getInteger("bizType").intValue();
                List<DeliverInfo> infoList = DeliverInfo.createInfoList(statusList);
                DeliverInfoDialog dialog = new DeliverInfoDialog(this.detail.getActivity());
                dialog.setDeliveryInfo(deliveryTimeText, bizType, arriveTime, transmitDefine);
                dialog.setDeliverList(infoList);
                dialog.setTips(this.detail.getActivity().getResources().getString(R.string.order_detail_tips));
                dialog.show();
            } catch (JSONException ignored) {
            }
        }
        return null;
    }
}
