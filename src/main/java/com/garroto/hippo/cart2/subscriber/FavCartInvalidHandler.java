/*
 * Handles the favorite action on the cart's invalid-items footer. It logs a click and gathers the
 * invalid item components from the CartPresenter's data. It keeps only those whose operate block
 * allows adding to favorites and passes them to presenter.favoriteItems. Events without a
 * component, or with a presenter that is not a CartPresenter, are ignored before any tracking.
 */
package com.garroto.hippo.cart2.subscriber;

import android.text.TextUtils;

import com.alibaba.android.ultron.trade.event.c;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;

import hema.location.CartDataUtils;
import hema.location.CollectionUtils;
import hema.location.TradeEvent;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavCartInvalidHandler extends c {

    /**
     * An installed IpChange takes over each method here, receiving this and the arguments.
     */
    public static transient volatile IpChange $ipChange;

    @Override
    public void onHandleEvent(TradeEvent event) {
        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch(
                "f56cb331", new Object[]{
                    this, event
                }
            );

            return;
        }

        if (event.getComponent() == null) {
            return;
        }
        if (event.getPresenter() == null ||
            !(event.getPresenter() instanceof CartPresenter)) {
            return;
        }

        // The click is logged with a fixed spm, both as the spm argument and as "spm-url" in the
        // args map, before any items are checked.
        Map<String, String> argsMap = new HashMap<>();
        argsMap.put(
            "spm-url", "a211289.8241374.favCartInvalidFooter.fav"
        );

        UtTracker.click(
            "Page_Cart", "favCartInvalidFooter",
            "a211289.8241374.favCartInvalidFooter.fav",
            argsMap
        );

        CartPresenter presenter = (CartPresenter) event.getPresenter();
        List<IDMComponent> list = CartDataUtils.getInvalidComponents(presenter.getDataContext());

        // Filters the list in place; if nothing is left, favoriteItems is not called.
        filterFavorItems(list);

        if (CollectionUtils.isNotEmpty(list)) {
            presenter.favoriteItems(list, true);
        }
    }

    private void filterFavorItems(List<IDMComponent> components) {
        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch(
                "c7052959", new Object[]{
                    this, components
                }
            );

            return;
        }

        if (CollectionUtils.isEmpty(components)) {
            return;
        }

        for (int i = 0; i < components.size(); i++) {
            IDMComponent component = components.get(i);
            JSONObject fields = component.getFields();

            // Components without fields are kept.
            if (fields == null) {
                continue;
            }

            JSONObject operate = fields.getJSONObject("operate");
            // Only the string value "true" passes. A missing key, a missing operate block or any
            // other value drops the component.
            boolean addFavor = operate != null && operate.containsKey("addFavor")
                && TextUtils.equals("true", operate.getString("addFavor"));
            if (!addFavor) {
                // i-- keeps the index on the element that moved into the removed slot. Example:
                // for [A(no), B(yes)], A is removed at 0 and i goes to -1 and then 0, so B is
                // checked and kept.
                components.remove(i--);
            }
        }
    }

    /**
     * Knows no method names, so it throws InstantReloadException for any name it is given.
     */
    public static Object ipc$super(FavCartInvalidHandler handler, String s, Object... args)
        throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
            Integer.valueOf(s.hashCode()), "com/garroto/hippo/cart2/subscriber/a"));
    }

}
