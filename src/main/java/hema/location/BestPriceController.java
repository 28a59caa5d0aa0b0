package hema.location;

import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.taobao.android.ultron.common.model.IDMComponent;

/**
 * The best price of the page tape (the flash-sale belt's arrow): it is the page tape's best-price
 * tag, so a tap goes to the page's "bestPriceTagClick" handler with the page tape's component
 * (sign-in, then the page loads again with the signed-in user's price).
 */
public class BestPriceController {
    private final UltronContext page;

    public BestPriceController(UltronContext page) {
        this.page = page;
    }

    public void showBestPriceDialog() {
        DetailModel model = page.getDetailModel();
        if (model == null) {
            return;
        }
        for (IDMComponent component : model.getPageData().componentHolder.getComponents()) {
            if (component != null && "native$pagetapemodule".equals(component.getType()) && component.getFields() != null
                    && component.getFields().getJSONObject("ultronBestPriceTagDO") != null) {
                TradeEvent event = model.getTradeEventHandler().buildEvent();
                event.setEventType("bestPriceTagClick").setComponent(component);
                model.getTradeEventHandler().dispatchEvent(event);
                return;
            }
        }
    }
}
