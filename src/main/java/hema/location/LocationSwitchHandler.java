/*
 * Handles "buy_hm_selectPoiClick" by building an https URI for the switchaddressmap page with
 * activity, shopIds and needSave=true, then dispatching it with 39318 and no Bundle. Shop ids are
 * chosen in a fixed order: tracked ids first, then serviceable ids for a serviceable-shop bizType,
 * then the provider's ids. Each method forwards to ipc$dispatch when $ipChange is set.
 */
package hema.location;

import android.net.Uri;
import android.text.TextUtils;

import com.ali.adapt.api.a_2;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.buycore.util.TrackUtil;

public class LocationSwitchHandler extends BaseEventHandler {
    public static transient volatile IpChange $ipChange;

    @Override
    public void handleData(TradeEvent eventParams) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String resolvedShopIds = "";
            // Nothing is dispatched unless the presenter is a BuyTradePresenter and both the
            // listener and the event exist.
            if ((this.presenter instanceof BuyTradePresenter) && this.eventListener != null && eventParams != null) {
                ILocationProvider locationProvider = a_2.a().a(ILocationProvider.class);
                String shopIds = TrackUtil.getShopIds();
                Uri.Builder buildUri = buildUri();
                PurchasePresenter purchasePresenter = this.presenter;
                if (purchasePresenter instanceof BuyTradePresenter) {
                    BuyTradePresenter buyTradePresenter = (BuyTradePresenter) purchasePresenter;
                    // With an empty bizType, the activity parameter and the serviceable-shop
                    // lookup are both skipped.
                    if (!TextUtils.isEmpty(buyTradePresenter.bizType)) {
                        buildUri.appendQueryParameter("activity", buyTradePresenter.bizType);
                        if (TimeUtils.isServiceableShopActivity(buyTradePresenter.bizType) && locationProvider != null && TextUtils.isEmpty(shopIds) && locationProvider.getServiceableInfo() != null) {
                            shopIds = locationProvider.getServiceableInfo().getServiceableShopIds();
                        }
                    }
                }
                // For example, with tracked ids "" and a provider present, the provider's
                // getShopIds is used. With no provider, the tracked value is kept even when it is
                // empty.
                if (locationProvider == null) {
                    resolvedShopIds = shopIds;
                } else if (TextUtils.isEmpty(shopIds)) {
                    resolvedShopIds = locationProvider.getShopIds();
                } else {
                    resolvedShopIds = shopIds;
                }
                buildUri.appendQueryParameter("shopIds", resolvedShopIds);
                buildUri.appendQueryParameter("needSave", "true");
                // No Bundle is passed, unlike the address handler.
                this.eventListener.dispatchEvent(buildUri.build().toString(), 39318, null);
            }
        } else {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, eventParams});
        }
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "buy_hm_selectPoiClick" : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    public LocationSwitchHandler(PurchasePresenter purchasePresenter, ActionCallback actionCallback) {
        super(purchasePresenter, actionCallback);
    }

    /**
     * Returns a new builder on each call, so parameters never carry over between events.
     */
    private Uri.Builder buildUri() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new Uri.Builder().scheme("https").authority("h5.retail.example").appendPath("switchaddressmap") : (Uri.Builder) ipChange.ipc$dispatch("9662aa29", new Object[]{this});
    }

    // Instant patch hook
    public static Object ipc$super(LocationSwitchHandler locationSwitchHandler, String str, Object... objArr) throws InstantReloadException {
        // This always throws InstantReloadException for a non-null name; no super method is
        // reached.
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str,
                Integer.valueOf(str.hashCode()), "hm/cku"));
    }
}
