/*
 * Builds a popup resource for the savings-card offer from the model given to setModel and shows it
 * through CouponPopupController under the "homepage_pop_low" key. A tap dismisses the popup and
 * hands the offer's link to the pay provider found through ServiceLocator; the pay result reaches
 * the callback given at construction. setModel has to be called before show, or show does nothing.
 */
package com.garroto.hippo.growth.controller;

import android.app.Activity;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.pay.IPayProvider;
import com.garroto.hippo.base.pay.PayQueryCallback;
import com.garroto.hippo.growth.PopupCallback;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData.ResourcesModel;

import hema.location.PopCallbackAdapter;

/**
 * The savings-card offer after a low-live coupon: its popup's click signs the card up through the
 * pay module (the card's link is the sign-up detail); the pay result goes to the given callback.
 */
public class LowCreateController {

    private final Activity activity;
    private final PayQueryCallback payCallback;
    private ResourcesModel model;

    public LowCreateController(Activity activity, PayQueryCallback payCallback) {
        this.activity = activity;
        this.payCallback = payCallback;
    }

    public void setModel(ResourcesModel model) {
        this.model = model;
    }

    public void show() {
        // Without a model or its savingCard there is nothing to offer, so no popup appears.
        if (model == null || model.savingCard == null) {
            return;
        }
        // A fresh resource keeps the model's picture and tracking but takes the savingCard's link
        // in place of the model's own link.
        ResourcesModel offer = new ResourcesModel();
        offer.picUrl = model.picUrl;
        offer.linkUrl = model.savingCard.linkUrl;
        offer.trackParams = model.trackParams;
        CouponPopupController.showPopup(activity, offer, new PopCallbackAdapter() {
            @Override
            public void onClick(Activity page, PopupCallback popupCallback, ResourcesModel resourcesModel) {
                popupCallback.dismiss();
                // When no pay provider is registered, the click only dismisses the popup and
                // payCallback is never called.
                IPayProvider pay = ServiceLocator.getInstance().getService(IPayProvider.class);
                if (pay != null) {
                    pay.payWithAlipaySdk(page, resourcesModel.linkUrl, payCallback);
                }
            }
        }, "homepage_pop_low");
    }
}
