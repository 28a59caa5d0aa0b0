package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * share_groupbuy and share_groupbuy_wechat of the order detail: shares the group-buy link (shareUrl, title).
 */
public class ShareGroupBuyAction extends ShareOrderAction implements OrderPresenter {
    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(null));
    }
}
