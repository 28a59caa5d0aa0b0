/*
 * Callback that passes the presenter's detail model to OrderDetailUpdater.update and ignores its
 * arguments. It returns true even when the presenter is null or the update throws, because any
 * Exception is swallowed.
 */
package hema.location;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ApiCallback;
import com.garroto.hippo.order.detailUltron.OrderDetailPresenter;

import java.util.List;

public class OrderUpdateHandler implements ApiCallback {
    public static transient volatile IpChange $ipChange;
    private OrderDetailPresenter detail;

    public OrderUpdateHandler(OrderDetailPresenter detail) {
        this.detail = detail;
    }

    @Override
    @Nullable
    public Object call(@Nullable List<?> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("8e00aaf9", new Object[]{this, list});
        }
        try {
            if (this.detail != null) {
                OrderDetailUpdater.update(this.detail.getDetailModel());
            }
        } catch (Exception ignored) {
        }
        return true;
    }
}
