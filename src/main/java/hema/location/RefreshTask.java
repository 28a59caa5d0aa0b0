package hema.location;

import com.garroto.hippo.hema_common_kmp.LoadingCallback;

import java.util.Map;

/**
 * The order refresh GuaranteeRefreshHandler lets through: the page that asked (its pending context)
 * loads the order again, quietly unless showLoading.
 */
public class RefreshTask {
    private final String bizKey;
    private final boolean showLoading;

    public RefreshTask(String bizKey, boolean showLoading) {
        this.bizKey = bizKey;
        this.showLoading = showLoading;
    }

    public void execute() {
        com.garroto.hippo.hema_common_kmp.ActionContext context = GuaranteeRefreshHandler.Companion.getPendingRequest();
        Map<String, LoadingCallback> handlers = context == null ? null : context.getHandlers();
        LoadingCallback reload = handlers == null ? null : handlers.get("HMRefreshPage");
        if (reload != null) {
            reload.setData("[" + showLoading + "]");
        } else {
            de.greenrobot.event.EventBus.getDefault().post(new OrderListEvent(bizKey));
        }
    }
}
