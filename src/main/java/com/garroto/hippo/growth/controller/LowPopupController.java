/*
 * Shows the resource given to setModel as a popup through CouponPopupController, under the same
 * key LowCreateController uses. A tap dismisses the popup and, when the tapped resource has a
 * link, opens that link with NavBuilder from the page the popup is on.
 */
package com.garroto.hippo.growth.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.garroto.hippo.growth.PopupCallback;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData.ResourcesModel;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.PopCallbackAdapter;

/** The savings card's popup once it is signed up: a tap opens the resource's link. */
public class LowPopupController {

    private final Activity activity;
    private ResourcesModel model;

    public LowPopupController(Activity activity) {
        this.activity = activity;
    }

    public void setModel(ResourcesModel model) {
        this.model = model;
    }

    public void show() {
        CouponPopupController.showPopup(activity, model, new PopCallbackAdapter() {
            @Override
            public void onClick(Activity page, PopupCallback popupCallback, ResourcesModel resourcesModel) {
                popupCallback.dismiss();
                // A null or empty link makes the tap a plain close.
                if (!TextUtils.isEmpty(resourcesModel.linkUrl)) {
                    NavBuilder.from(page).openString(resourcesModel.linkUrl);
                }
            }
        }, "homepage_pop_low");
    }
}
