/*
 * Builds the coupon list popup view. setActivity inflates the layout and must come before setData.
 * setData fills the title, writes one text line per coupon and wires the action button to the
 * model's actUrl. Both buttons go through click, which notifies the listener, removes the view
 * from the overlay manager and then navigates if a URL was given. The view carries the scene
 * string as its tag.
 */
package com.garroto.hippo.growth.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.growth.model.CouponListModel;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;

import hema.location.OverlayViewManager;
import hema.location.PopButtonListener;

/**
 * A coupon popup's view: its title, one line per coupon (amount, name, condition), the button
 * that opens the coupons' page and ×. Either button tells the listener ("btn" / "close") and
 * takes the popup down.
 */
public class CouponListPopView {

    private final String scene;
    private Activity activity;
    private View view;
    private PopButtonListener listener;

    public CouponListPopView(String scene) {
        this.scene = scene;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Each call inflates a fresh view, dropping any earlier one together with its data and
        // click wiring.
        view = LayoutInflater.from(activity).inflate(R.layout.growth_coupon_list_pop, null, false);
        view.setTag(scene);
        view.findViewById(R.id.growth_coupon_close).setOnClickListener(v -> click("close", null));
    }

    public void setData(final CouponListModel model) {
        ((TextView) view.findViewById(R.id.growth_coupon_title)).setText(model.title);
        LinearLayout items = view.findViewById(R.id.growth_coupon_items);
        // Old lines are cleared first, so calling setData again replaces the coupon lines rather
        // than appending to them.
        items.removeAllViews();
        if (model.coupons != null) {
            for (CouponListModel.CouponItem coupon : model.coupons) {
                TextView line = new TextView(activity);
                // Each line is formatted by the growth_coupon_line string resource from amount,
                // name and condition. A null name or condition becomes an empty string, and the
                // amount is passed as it is.
                line.setText(activity.getString(R.string.growth_coupon_line, coupon.amount,
                        coupon.name == null ? "" : coupon.name, coupon.condition == null ? "" : coupon.condition));
                items.addView(line);
            }
        }
        // actUrl is read when setData runs. A later setData rebinds the button with the new
        // model's URL.
        view.findViewById(R.id.growth_coupon_btn).setOnClickListener(v -> click("btn", model.actUrl));
    }

    public void setListener(PopButtonListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    /**
     * The order is listener first, then removal, then navigation. The close mark passes no URL, so
     * it only notifies and removes.
     */
    private void click(String id, String url) {
        if (listener != null) {
            listener.onButtonClick(id);
        }
        OverlayViewManager.getInstance().removeFloatingView(view);
        if (!TextUtils.isEmpty(url)) {
            NavBuilder.from(activity).openString(url);
        }
    }
}
