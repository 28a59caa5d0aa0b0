/*
 * Action handler that reloads the order detail through the presenter's reload(false) while the
 * static enabled flag is true. It returns true and swallows any Exception, including one caused by
 * a null presenter.
 */
package hema.location;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.order.detailUltron.OrderDetailPresenter;

import java.util.List;

public class RefreshFlagHandler implements ActionHandler {
    public static transient volatile IpChange $ipChange;
    /**
     * Static, so each constructor call overwrites it for all instances. The flag passed to the
     * most recently constructed handler governs every handler.
     */
    public static boolean enabled = true;
    private OrderDetailPresenter detail;

    public RefreshFlagHandler(OrderDetailPresenter detail, boolean enabled) {
        this.detail = detail;
        RefreshFlagHandler.enabled = enabled;
    }

    @Override
    @Nullable
    public Object handle(@Nullable List<?> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("8e00aaf9", new Object[]{this, list});
        }
        try {
            if (enabled) {
                this.detail.reload(false);
            }
        } catch (Exception ignored) {
        }
        return true;
    }
}
