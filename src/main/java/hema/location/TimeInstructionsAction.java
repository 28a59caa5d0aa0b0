package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * HMTimeInstructions of the order detail: shows the delivery time instructions (title, content) in a dialog.
 */
public class TimeInstructionsAction extends PopWindowDialogAction implements OrderPresenter {
    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(null));
    }
}
