package com.garroto.hippo.order;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import com.garroto.hippo.nav.NavBuilder;

import hema.location.UtTracker;

/** Where the order list's header leads: its search page and the cart. */
public final class OrderNavigator {
    private OrderNavigator() {
    }

    /** Opens the order search page; the list's search box ("orderSearchBox") moves into it. */
    public static void openSearch(Activity activity) {
        Intent intent = new Intent().setClassName(activity, "com.garroto.hippo.order.listUltron.search.OrderSearchActivity");
        View searchBox = activity.findViewById(com.quadaren.txd.retail.R.id.order_search_title_layout);
        if (searchBox != null) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, searchBox, "orderSearchBox").toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    /** Opens the cart of that cart type for the shops, and tracks the click on the page. */
    public static void openCart(Activity activity, String pageName, String spm, String shopIds, int cartType) {
        NavBuilder.from(activity).openString("https://h5.shop.example/cart?shopid=" + (shopIds == null ? "" : shopIds)
                + "&carttype=" + cartType + "&spm-url=" + spm);
        UtTracker.trackClick(pageName, "cartbtn", spm, null);
    }
}
