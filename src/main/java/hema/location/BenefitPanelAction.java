package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * order_benefitPanel of the order detail: shows the order's benefits (title, content) in a dialog.
 */
public class BenefitPanelAction extends PopWindowDialogAction implements OrderPresenter {
    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(null));
    }
}
