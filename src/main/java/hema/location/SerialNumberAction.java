package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * hm_show_serial_number of the order detail: shows the goods' serial numbers (title, content) in a dialog.
 */
public class SerialNumberAction extends PopWindowDialogAction implements OrderPresenter {
    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(null));
    }
}
