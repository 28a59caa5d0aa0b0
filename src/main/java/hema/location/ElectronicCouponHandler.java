/*
 * On a serviceInstruction event, opens the electronic-coupon shop page for the current SKU. The
 * voucher code, shop id and item id are passed as query parameters.
 */
package hema.location;

import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.nav.NavBuilder;

public class ElectronicCouponHandler extends BaseUltronHandler {

    public ElectronicCouponHandler(DetailModel detailModel, UltronContext host) {
        super(detailModel, host);
    }

    @Override
    public String getEventName() {
        return "serviceInstruction";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        SkuInfo skuInfo = detailContext.getSkuInfo();
        // Without SKU info there is nothing to build the query from, so the event is ignored.
        if (skuInfo != null) {
            // The mall and non-mall urls differ only by the extra bizTag=mall parameter; both end
            // with the same spm value.
            if (skuInfo.isMall) {
                NavBuilder.from(detailData.getContext()).openString("https://market.m.taobao.com/app/ha/electronic-coupons/shop.html"
                        + "?voucherSkuCode=" + skuInfo.voucherSkuCode
                        + "&shopId=" + skuInfo.shopId
                        + "&voucherItemId=" + skuInfo.itemId
                        + "&bizTag=mall"
                        + "&spm=a211289.8208021.pickupway.1");
            } else {
                NavBuilder.from(detailData.getContext()).openString("https://market.m.taobao.com/app/ha/electronic-coupons/shop.html"
                        + "?voucherSkuCode=" + skuInfo.voucherSkuCode
                        + "&shopId=" + skuInfo.shopId
                        + "&voucherItemId=" + skuInfo.itemId
                        + "&spm=a211289.8208021.pickupway.1");
            }
        }
    }
}
