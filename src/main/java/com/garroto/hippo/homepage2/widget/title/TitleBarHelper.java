package com.garroto.hippo.homepage2.widget.title;

import android.text.TextUtils;

import com.garroto.hippo.homepage2.HomeContext;

/**
 * Puts the shop name and the delivery tips of the page into the title bar's tag and logo views.
 */
public class TitleBarHelper {
    private final AddressTagView addressTagView;
    private final TitleLogoView logoView;
    private HomeContext homeContext;

    public TitleBarHelper(AddressTagView addressTagView, TitleLogoView logoView) {
        this.addressTagView = addressTagView;
        this.logoView = logoView;
    }

    public void bind(HomeContext homeContext) {
        this.homeContext = homeContext;
    }

    public void updateShopName(String shopName) {
        addressTagView.setShopName(shopName);
    }

    /**
     * "tips · time", or whichever of the two is given.
     */
    public void updateDeliveryTips(String nearestDeliveryTime, String shopHeadTips) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shopHeadTips)) {
            text.append(shopHeadTips);
        }
        if (!TextUtils.isEmpty(nearestDeliveryTime)) {
            if (text.length() > 0) {
                text.append(" · ");
            }
            text.append(nearestDeliveryTime);
        }
        logoView.setTagText(text);
    }
}
