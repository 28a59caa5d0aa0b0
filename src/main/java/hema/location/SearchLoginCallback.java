package hema.location;

import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.order.listUltron.search.OrderSearchActivity;

/** Order search needs a signed-in user: once signed in the page builds its screens; otherwise it closes. */
public class SearchLoginCallback implements LoginListener {
    private final OrderSearchActivity activity;

    public SearchLoginCallback(OrderSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.initView();
    }

    @Override
    public void onCancel() {
        activity.finish();
    }

    @Override
    public void onFailed() {
        activity.finish();
    }
}
