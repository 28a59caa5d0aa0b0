/*
 * Shows the cart's free-delivery badge as a text view. updateData reads the component's
 * hemaActivityResource object and puts its title in the text. When the resource carries a url, a
 * tap opens that url through NavBuilder, using the activity given at construction.
 */
package com.garroto.hippo.cart2.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.nav.NavBuilder;

/**
 * The floating free-delivery badge over the cart: the text of the cart's activity resource
 * (hemaActivityResource: title); a tap opens its url.
 */
public class CartFreeSendFloatView extends TextView {
    /**
     * The activity passed to the constructor, kept for opening the url on a tap.
     */
    public final Context mContext;

    public CartFreeSendFloatView(Activity activity) {
        super(activity);
        this.mContext = activity;
    }

    /**
     * Expects the component's fields to hold a hemaActivityResource object. When url is empty no
     * listener is set, so a listener set by an earlier call stays attached.
     */
    public void updateData(IGrowthProvider provider, CartPresenter presenter, IDMComponent component) {
        final JSONObject resource = component.getFields().getJSONObject("hemaActivityResource");
        setText(resource.getString("title"));
        final String url = resource.getString("url");
        if (!TextUtils.isEmpty(url)) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavBuilder.from(mContext).openString(url);
                }
            });
        }
    }
}
