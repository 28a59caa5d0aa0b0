/*
 * An action handler that shows or hides the order list's loading view; the direction is fixed when
 * it is built, so each action gets its own instance.
 */
package hema.location;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.order.listUltron.OrderListView;

import java.util.List;

/** hm_loading_show / hm_loading_hidden: a card shows or hides the page's loading view. */
public class LoadingHandler implements ActionHandler {
    private final boolean show;
    private final OrderListView view;

    public LoadingHandler(boolean show, OrderListView view) {
        this.show = show;
        this.view = view;
    }

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        // The arguments are ignored, and null is always returned.
        if (show) {
            view.showLoading();
        } else {
            view.hideLoading();
        }
        return null;
    }
}
