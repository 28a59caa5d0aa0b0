/*
 * Handles an add-to-cart event. It reads fields from the event when the event has them, otherwise
 * from the bound component. It picks sku, or itemId when sku is missing, as the value to add. That
 * value goes to the cart provider found through the service locator, together with a page name and
 * a source tag. After a successful add, the cart reloads only when the presenter is a
 * CartPresenter.
 */
package com.garroto.hippo.cart2.subscriber;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.cart.ICartProvider;

import hema.location.TradeEvent;

/**
 * Adds a recommended item to the cart ("HM_addItemClick"): the item (its sku string, else its item
 * id) goes through the cart provider; the cart reloads once the add has succeeded.
 */
public class AddItemSubscriber extends ModeEvent {

    public AddItemSubscriber(int mode) {
        super(mode);
        enableControlFrequency();
    }

    @Override
    public void onHandleEvent(TradeEvent event) {
        // Event fields take priority over component fields. When both are missing, fields is null
        // and the handler stops below.
        JSONObject fields = getIDMEvent() != null && getIDMEvent().getFields() != null ? getIDMEvent().getFields()
                : mComponent == null ? null : mComponent.getFields();
        ICartProvider provider = ServiceLocator.getInstance().getService(ICartProvider.class);
        // When no provider is registered, or no fields were found, the event is dropped without
        // any message.
        if (fields == null || provider == null) {
            return;
        }
        String sku = fields.getString("sku");
        if (TextUtils.isEmpty(sku)) {
            sku = fields.getString("itemId");
        }
        // With neither sku nor itemId there is nothing to add.
        if (TextUtils.isEmpty(sku)) {
            return;
        }
        // The presenter is captured before the asynchronous call so that the callback reloads the
        // presenter seen when the event arrived. With any other presenter type the add still goes
        // ahead, but nothing reloads.
        final CartPresenter presenter = mPresenter instanceof CartPresenter ? (CartPresenter) mPresenter : null;
        provider.addToCart(mContext, "Page_Cart", sku, "cart_recommend", new CartRequestCallback() {
            @Override
            public void onSuccess(com.garroto.hippo.base.utils.cart.CartRequestStatus status, mtopsdk.mtop.domain.MtopResponse response) {
                if (presenter != null) {
                    presenter.reload();
                }
            }
        });
    }
}
