/*
 * Handles the "buy_hm_address" checkout event by building an https URI for the switchorderaddress
 * page and passing it to the event listener's dispatchEvent, together with 39321 and a Bundle. The
 * query parameters come from four sources: the component's fields (justSelectAddr, rebuild,
 * addrExtParams), the presenter's bizType, the event component's "choiceOption" field and the
 * location provider. A real selected address id travels in the Bundle, not in the URI. Each method
 * first reads $ipChange and, when it is set, forwards the call to ipc$dispatch instead of running
 * its own body.
 */
package hema.location;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.adapt.api.a_2;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.buycore.util.TrackUtil;

import java.util.HashMap;
import java.util.List;

public class AddressSelectHandler extends BaseEventHandler {
    /**
     * When non-null, every method of this class hands its call to ipc$dispatch with a method key
     * and its arguments.
     */
    public static transient volatile IpChange $ipChange;

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        // The returned name is the key under which BaseEventHandler.register subscribes this
        // handler.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "buy_hm_address" : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @Override
    public void handleData(TradeEvent eventParams) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // An id of "0" is treated like an empty id: both mean no address is selected.
            String noAddressId = "0";
            // Tracking and dispatch happen only when a listener is present, because the result can
            // leave only through eventListener.
            if (this.eventListener != null) {
                HashMap trackParams = new HashMap();
                trackParams.put("shopid", TrackUtil.getShopId());
                TrackUtil.trackClick("Page_Checkout", "AddrComplete", "a211289.9739442.c1001.1", trackParams);
                // buildUri returns a new builder on each call, so parameters from an earlier event
                // never carry over.
                Uri.Builder buildUri = buildUri();
                boolean rebuild = false;
                boolean justSelectAddr = false;
                String addrExtParams = "";
                // If the component or its fields are missing, both flags stay false and
                // addrExtParams stays empty, so none of their query parameters are added.
                if (!(this.mComponent == null || this.mComponent.getFields() == null)) {
                    justSelectAddr = this.mComponent.getFields().getBooleanValue("justSelectAddr");
                    rebuild = this.mComponent.getFields().getBooleanValue("rebuild");
                    addrExtParams = this.mComponent.getFields().getString("addrExtParams");
                }
                // The provider may be null; each use below checks for that.
                ILocationProvider locationProvider = a_2.a().a(ILocationProvider.class);
                String shopIds = TrackUtil.getShopIds();
                PurchasePresenter purchasePresenter = this.presenter;
                if (purchasePresenter instanceof BuyTradePresenter) {
                    BuyTradePresenter buyTradePresenter = (BuyTradePresenter) purchasePresenter;
                    // The flags are copied onto the presenter only when it is a BuyTradePresenter.
                    buyTradePresenter.preloadEnabled = justSelectAddr;
                    buyTradePresenter.loadingFlag = rebuild;
                    if (!TextUtils.isEmpty(buyTradePresenter.bizType)) {
                        buildUri.appendQueryParameter("activity", buyTradePresenter.bizType);
                        // Serviceable shop ids replace the tracked ones only when all of these
                        // hold: TimeUtils counts bizType as a serviceable-shop activity, a
                        // provider exists, the tracked ids are empty and the provider has
                        // serviceable info.
                        if (TimeUtils.isServiceableShopActivity(buyTradePresenter.bizType) && locationProvider != null && TextUtils.isEmpty(shopIds) && locationProvider.getServiceableInfo() != null) {
                            shopIds = locationProvider.getServiceableInfo().getServiceableShopIds();
                        }
                    }
                }
                if (!TextUtils.isEmpty(addrExtParams)) {
                    buildUri.appendQueryParameter("addrExtParams", addrExtParams);
                }
                // Besides the flag itself, justSelectAddr adds needToast=false.
                if (justSelectAddr) {
                    buildUri.appendQueryParameter("justSelectAddr", "true");
                    buildUri.appendQueryParameter("needToast", "false");
                }
                if (rebuild) {
                    buildUri.appendQueryParameter("mergeGroup", "true");
                }
                // Without a "choiceOption" field, the address-specific parameters are skipped and
                // the Bundle stays empty.
                JSONObject fieldJsonObject = ComponentUtils2.getFieldJsonObject(eventParams.getComponent(), "choiceOption");
                Bundle bundle = new Bundle();
                if (fieldJsonObject != null) {
                    int pageMode = this.eventListener.getPageMode();
                    String addressId = fieldJsonObject.getString("deliveryAddressId");
                    JSONObject componentFields = ComponentUtils2.getComponentFields(eventParams.getComponent());
                    String coordinate = componentFields.getString("coordinate");
                    String poiUid = componentFields.getString("poiUid");
                    String addressDetail = componentFields.getString("addressDetail");
                    int addressType = componentFields.getIntValue("addressType");
                    String deliveryDockId = componentFields.getString("deliveryDockId");
                    // A null provider counts as having no saved addresses.
                    List<AddressModel> addressesByType = locationProvider == null ? null : locationProvider.getAddressesByType(-1);
                    // no saved address yet: open the page in "add new" mode prefilled with the current location
                    if ((TextUtils.isEmpty(addressId) || TextUtils.equals(addressId, noAddressId)) && (addressesByType == null || addressesByType.isEmpty())) {
                        buildUri.appendQueryParameter("addNew", "true").appendQueryParameter("addrDetail", addressDetail).appendQueryParameter("geoCode", coordinate).appendQueryParameter("poiUid", poiUid);
                    }
                    // Only a real id (non-empty and not "0") is put in the Bundle. For example, id
                    // "" with two saved addresses sends neither addNew nor selectedAddressId.
                    if (!TextUtils.isEmpty(addressId) && !TextUtils.equals(addressId, noAddressId)) {
                        bundle.putString("selectedAddressId", addressId);
                    }
                    if (!TextUtils.isEmpty(deliveryDockId)) {
                        buildUri.appendQueryParameter("deliveryDockId", deliveryDockId);
                    }
                    // addressType is 0 when the field is absent, because getIntValue returns 0 for
                    // a missing key.
                    buildUri.appendQueryParameter("subBizType", String.valueOf(pageMode));
                    buildUri.appendQueryParameter("addressType", "" + addressType);
                }
                // As a last fallback, the provider's shop ids are used. The value may still be
                // empty, and the parameter is appended anyway.
                if (locationProvider != null && TextUtils.isEmpty(shopIds)) {
                    shopIds = locationProvider.getShopIds();
                }
                buildUri.appendQueryParameter("shopIds", shopIds);
                buildUri.appendQueryParameter("fromOrder", "true");
                // The Bundle built above, possibly empty, goes along with the URI string.
                this.eventListener.dispatchEvent(buildUri.build().toString(), 39321, bundle);
            }
        } else {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, eventParams});
        }
    }

    /**
     * Builds the base https URI for the switchorderaddress path; each call returns a fresh
     * builder.
     */
    private Uri.Builder buildUri() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new Uri.Builder().scheme("https").authority("h5.retail.example").appendPath("switchorderaddress") : (Uri.Builder) ipChange.ipc$dispatch("9662aa29", new Object[]{this});
    }

    // Instant patch hook
    public static Object ipc$super(AddressSelectHandler addressSelectHandler, String str, Object... objArr) throws InstantReloadException {
        // hashCode runs first, so a null name throws NullPointerException. Otherwise the method
        // always throws InstantReloadException that names the method asked for.
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str,
                Integer.valueOf(str.hashCode()), "hm/ckv"));
    }

    /**
     * The base constructor keeps the presenter and the listener, and also keeps the presenter as
     * buyCallback when it is a BuyTradePresenter.
     */
    public AddressSelectHandler(PurchasePresenter purchasePresenter, ActionCallback actionCallback) {
        super(purchasePresenter, actionCallback);
    }
}
