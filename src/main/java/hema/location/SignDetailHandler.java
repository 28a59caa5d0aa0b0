/*
 * Action handler that shows a sign-detail dialog. The first list element must be a map holding a
 * SignDetail entry. That entry is converted to a SignDetail bean by serializing it to JSON and
 * parsing it back with fastjson. It returns true whether or not a dialog appeared.
 */
package hema.location;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.order.detailUltron.OrderDetailPresenter;
import com.garroto.hippo.order.model.SignDetail;
import com.garroto.hippo.order.view.SignDetailDialog;

import java.util.List;
import java.util.Map;

public class SignDetailHandler implements ActionHandler {
    public static transient volatile IpChange $ipChange;
    private OrderDetailPresenter detail;

    public SignDetailHandler(OrderDetailPresenter detail) {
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
                // A null first element, or a map without the SignDetail key, shows nothing.
                // Conversion or display failures are swallowed by the catch below.
                if (map != null && map.containsKey("SignDetail")) {
                    SignDetail signDetail = (SignDetail) JSON.parseObject(JSON.toJSONString(map.get("SignDetail")), SignDetail.class);
                    // Guards against a null bean coming back from parsing.
                    if (signDetail != null) {
                        new SignDetailDialog(this.detail.getActivity()).setSignDetail(signDetail).show();
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return true;
    }
}
