package com.garroto.hippo.cart2.coupon;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.CartPresenter;

import hema.location.CartActionParams;
import hema.location.CartDataUtils;

/**
 * The coupon panel of a cart shop: the shop's coupons (a JSON list of {title, desc}) in a dialog,
 * titled with the shop's name; a new cart answer refreshes an open panel's coupons from the cart's
 * extra data (coupons by shop id).
 */
public class CouponHelper {
    private Dialog dialog;
    private LinearLayout list;
    private String shopId;

    public void show(CartPresenter presenter, String couponList, String shopId, String shopName) {
        dismiss();
        this.shopId = shopId;
        dialog = new Dialog(presenter.getContext());
        LinearLayout content = new LinearLayout(presenter.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(presenter.getContext());
        title.setText(shopName);
        content.addView(title);
        list = new LinearLayout(presenter.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        content.addView(list);
        fill(couponList);
        dialog.setContentView(content);
        dialog.show();
    }

    private void fill(String couponList) {
        list.removeAllViews();
        JSONArray coupons = TextUtils.isEmpty(couponList) ? null : JSON.parseArray(couponList);
        if (coupons == null) {
            return;
        }
        for (int i = 0; i < coupons.size(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            TextView row = new TextView(list.getContext());
            row.setText(coupon.getString("title") + " " + (coupon.getString("desc") == null ? "" : coupon.getString("desc")));
            list.addView(row);
        }
    }

    /** A new answer: an open panel shows the shop's coupons from it. */
    public void updateData(CartActionParams context) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        JSONObject extra = CartDataUtils.getExtraData(context);
        JSONObject coupons = extra == null ? null : extra.getJSONObject("shopCoupons");
        if (coupons != null && coupons.get(shopId) != null) {
            fill(JSON.toJSONString(coupons.get(shopId)));
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        dismiss();
        dialog = null;
    }
}
