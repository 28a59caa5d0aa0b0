package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * buy_custom_place_confirm on the order detail: opens the place's confirmation page (url).
 */
public class PlaceConfirmAction extends ShowLogisticsDialogAction implements OrderPresenter {
    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(null));
    }
}
