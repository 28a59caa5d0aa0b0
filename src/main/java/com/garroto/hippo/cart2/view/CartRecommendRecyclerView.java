package com.garroto.hippo.cart2.view;

import android.content.Context;

import com.garroto.hippo.bizcomponent.guess.RecommendRecyclerView;

/** The recommendations shown under the cart's rows. */
public class CartRecommendRecyclerView extends RecommendRecyclerView {

    public CartRecommendRecyclerView(Context context) {
        super(context);
    }
}
