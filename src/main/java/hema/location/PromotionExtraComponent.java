/*
 * Loads promotion details for the "buy_hm_benefitDetail" event from the bound component's
 * promotionExtra field. The page is refreshed when the query starts and reloaded when it ends.
 */
package hema.location;

import android.text.TextUtils;

import com.taobao.android.purchase.core.PurchasePresenter;

public class PromotionExtraComponent extends BaseEventHandler {

    // 是否在加载优惠详情中
    public boolean promotionLoading;

    public PromotionExtraComponent(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public String getEventName() {
        return "buy_hm_benefitDetail";
    }

    @Override
    public void handleData(TradeEvent event) {
        // While a query is in flight, promotionLoading is true, so further events return here
        // until a callback clears it.
        if (promotionLoading || mComponent == null || mComponent.getFields() == null) {
            return;
        }

        String promotionExtra = mComponent.getFields().getString("promotionExtra");

        if (TextUtils.isEmpty(promotionExtra)) {
            promotionLoading = false;
            return;
        }

        promotionLoading = true;

        if (eventListener != null) {
            eventListener.refreshPage();
        }

        TradeViewHelper.queryPromotionLayer(promotionExtra, mContext, new ResultCallback4() {
            @Override
            public void onSuccess(Object data) {
                // Success and failure both clear the flag and reload the page, so the handler
                // accepts events again either way.
                promotionLoading = false;
                if (eventListener != null) {
                    eventListener.reloadPage();
                }
            }

            @Override
            public void onFailure(Object data) {
                promotionLoading = false;
                if (eventListener != null) {
                    eventListener.reloadPage();
                }
            }
        });
    }
}
