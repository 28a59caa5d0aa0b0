package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * buy_hm_optionClick on the order detail: opens the option's page (url).
 */
public class OptionClickAction extends ShowLogisticsDialogAction implements OrderPresenter {
    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(null));
    }
}
