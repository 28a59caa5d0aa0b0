/*
 * Applies a user's quantity change to a cart item component and sends it to the presenter. The
 * action in extra param 1 picks the path: decrease and increase move the quantity by the event's
 * step, and change takes typed text, clamps it to the event's min and max, and rounds it to a
 * multiple of step. A decrease below min opens a delete confirmation instead. An accepted quantity
 * is written to the component, the event and the stored changeQuantity payload, with pay totals
 * scaled to match, before the item is redrawn and a request is sent.
 */
package com.garroto.hippo.cart2.subscriber;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.ultron.trade.utils.h;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;
import com.alibaba.android.ultron.trade.event.model.ChangeQuantityEventModel;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.CartDataUtils;
import hema.location.CartSwitches;
import hema.location.CollectionUtils;
import hema.location.ComponentAction;
import hema.location.TradeEvent;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartQuantitySubscriber extends ModeEvent {

    public CartQuantitySubscriber(int mode) {
        super(mode);
        enableControlFrequency();
    }

    @Override
    public void onHandleEvent(final TradeEvent event) {
        // Expected to be "decrease", "increase" or "change"; any other value falls to default and
        // the current quantity is sent unchanged.
        String action = (String) getExtraParams(1);
        final IDMComponent comp = mComponent;
        if (getIDMEvent() == null) {
            return;
        }
        final JSONObject eventFields = getIDMEvent().getFields();
        final JSONObject componentFields = comp.getFields();
        // Limits come from the event fields, while the current quantity comes from the component
        // fields.
        ChangeQuantityEventModel model = JSON.parseObject(eventFields.toJSONString(), ChangeQuantityEventModel.class);
        if (model != null) {
            // Added before the quantity check, so it is queued even when the method later returns
            // early.
            event.addAction(new ComponentAction(comp, mPresenter));
            int min = h.a(model.getMin());
            int max = h.a(model.getMax());
            int step = h.a(model.getStep());
            Object quantityObj = componentFields.get("quantity");
            if (quantityObj == null) {
                return;
            }
            int quantity = h.a(String.valueOf(quantityObj));
            switch (action) {
                // Going under min is treated as a delete request, so no quantity is written or
                // sent.
                case "decrease":
                    quantity -= step;
                    if (quantity < min) {
                        confirmDelete(min, componentFields);
                        return;
                    }
                    break;
                case "increase":
                    quantity += step;
                    if (quantity > max) {
                        DialogToast.show(mContext.getString(R.string.cart_can_not_increase_quantity));
                        return;
                    }
                    break;
                case "change":
                    // The typed text comes from view param 1; empty input only redraws the item so
                    // it shows the stored quantity again.
                    CharSequence quantityStr = (CharSequence) getViewParams(1);
                    if (TextUtils.isEmpty(quantityStr)) {
                        refreshItem();
                        return;
                    }

                    String message = null;
                    long number = h.b(quantityStr.toString());

                    // Clamp to [min, max], then round down to a multiple of step (never to zero)
                    if (number > max) {
                        message = mContext.getString(R.string.cart_can_not_increase_quantity);
                        number = max;
                    } else if (number < min) {
                        message = mContext.getString(R.string.cart_can_not_decrease_quantity);
                        number = min;
                    }

                    // Example with min 1, max 10 and step 3: input 7 becomes 6, input 2 would
                    // round to 0 and so becomes 3, and input 12 is clamped to 10 and then rounded
                    // to 9.
                    if (number % step != 0) {
                        if (TextUtils.isEmpty(message)) {
                            message = String.format(mContext.getString(R.string.cart_can_not_modify_quantity), step);
                        }
                        number = (number - number % step) == 0 ? step : (number - number % step);
                    }

                    // Only one toast is shown, and a clamp message takes priority over the step
                    // message.
                    if (!TextUtils.isEmpty(message)) {
                        DialogToast.show(message);
                    }

                    // If clamping and rounding land back on the current quantity, nothing is sent
                    // and the view is only redrawn.
                    if ((int) number != quantity) {
                        quantity = (int) number;
                    } else {
                        refreshItem();
                        return;
                    }
                    break;
                default:
                    break;
            }
            trackQuantityClick(componentFields, action);
            Map<String, Object> fields = new HashMap<>();
            fields.put("quantity", String.valueOf(quantity));
            // Read before write-back so the pay values can be scaled from the old quantity.
            int oldQuantity = mComponent.getFields().getIntValue("quantity");
            JSONObject pay = mComponent.getFields().getJSONObject("pay");
            if (pay != null) {
                int total = pay.getIntValue("total");
                int afterPromPrice = pay.getIntValue("afterPromPrice");
                // The zero checks keep an unset price or zero quantity from being divided by.
                // Integer division runs first, so a total of 1000 over 3 items moved to 4 gives
                // 333 * 4 = 1332.
                if (total != 0 && oldQuantity != 0) {
                    pay.put("total", total / oldQuantity * quantity);
                }
                if (afterPromPrice != 0 && oldQuantity != 0) {
                    pay.put("afterPromPrice", afterPromPrice / oldQuantity * quantity);
                }
                fields.put("pay", pay);
            }
            writeDataBackToComponent(fields);
            writeDataBackToEvent(fields);

            // Keeps the event's stored payload in step with the component, so the next event
            // starts from the new value; a missing array or entry is ignored.
            try {
                JSONArray changeQuantityArray = mComponent.getEvents().getJSONArray("changeQuantity");
                JSONObject changeQuantity = changeQuantityArray.getJSONObject(0).getJSONObject("fields");
                changeQuantity.put("quantity", String.valueOf(quantity));
            } catch (Throwable ignore) {
            }
            refreshItem();
            sendOperateItems(event);
        }
    }

    /**
     * Tells the response which item changed by its component key. For a CartPresenter,
     * refreshAfterChange runs first when the component needs it, then sendRespond; any other
     * presenter sends through its data manager.
     */
    public void sendOperateItems(TradeEvent event) {
        ArrayList<Object> keys = new ArrayList<>();
        keys.add(mComponent.getKey());
        event.putExtraData("operateItems", keys);
        if (mPresenter instanceof CartPresenter) {
            if (CartDataUtils.isRefreshNeeded(mComponent)) {
                ((CartPresenter) mPresenter).refreshAfterChange();
            }
            ((CartPresenter) mPresenter).sendRespond(mComponent, event, false);
        } else {
            mPresenter.getDataManager().sendRespondRequest(mComponent, event, false, null, null);
        }
    }

    /**
     * Tracking happens only for a CartPresenter; query params are merged after itemId, so a query
     * param with the same key replaces it.
     */
    public void trackQuantityClick(JSONObject fields, String action) {
        if (mPresenter instanceof CartPresenter) {
            Map<String, String> map = new HashMap<>();
            map.put("itemId", fields.getString("itemId"));
            CartPresenter cart = (CartPresenter) mPresenter;
            if (CollectionUtils.isNotEmpty(cart.getQueryParams())) {
                map.putAll(cart.getQueryParams());
            }
            UtTracker.trackClick("Page_Cart", "item_quantity_" + action,
                    "a211289.8241374.item_quantity." + action, map);
        }
    }

    /**
     * The unit shown is taken from quantityUnit, else from pay.payUnit with a leading "/" removed
     * ("/kg" gives "kg"), else from the built-in default when there is no pay object.
     */
    public void confirmDelete(int min, JSONObject fields) {
        final String unit;
        if (fields.containsKey("quantityUnit")) {
            unit = fields.getString("quantityUnit");
        } else {
            JSONObject pay = fields.getJSONObject("pay");
            if (pay != null) {
                String payUnit = pay.getString("payUnit");
                if (!TextUtils.isEmpty(payUnit) && payUnit.startsWith("/")) {
                    unit = payUnit.substring(1);
                } else {
                    unit = payUnit;
                }
            } else {
                unit = "件";
            }
        }
        final Map<String, String> map = new HashMap<>();
        map.put("itemId", fields.getString("itemId"));
        map.put("spm-url", "a211289.8241374.qchgItemArea.all");
        // The exposure and the later click are tracked only in normal mode.
        if (isNormalMode()) {
            UtTracker.trackExposure("Page_Cart", "item_decrease_del", 0L, map);
        }
        String content = "确定删除该商品？";
        // The message with the minimum and unit is used only when min is above 1.
        if (min > 1) {
            content = String.format("该商品最少购买%d%s，确定删除？", min, unit);
        }

        // Cancel just closes the dialog; confirm removes the item, tracks the click, then closes.
        final HMDialog alertDialog = new HMDialog(mContext);
        alertDialog.setContent(content)
                .setCancelButton("再想想", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        alertDialog.dismiss();
                    }
                })
                .setConfirmButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeItem();
                        if (isNormalMode()) {
                            UtTracker.trackClick("Page_Cart", "item_decrease_del",
                                    "a211289.8241374.qchgItemArea.all", map);
                        }
                        alertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * With the quick-delete switch on and enough items in the cart, deletion goes through a
     * dispatched cartAdjustOperate event; otherwise the presenter deletes the component directly.
     * A presenter that is not a CartPresenter removes nothing.
     */
    public void removeItem() {
        if (mPresenter instanceof CartPresenter) {
            if (CartSwitches.quickDeleteCartItem() && ((CartPresenter) mPresenter).hasEnoughItemsForDelete()) {
                TradeEvent event = mPresenter.getTradeEventHandler().buildEvent();
                event.setEventType("cartAdjustOperate");
                event.setComponent(mComponent);
                event.setTriggerArea("deleteClick");
                mPresenter.getTradeEventHandler().dispatchEvent(event);
            } else {
                List<IDMComponent> components = new ArrayList<>();
                components.add(mComponent);
                ((CartPresenter) mPresenter).deleteComponents(components);
            }
        }
    }

    /**
     * A CartPresenter redraws only this component; any other presenter refreshes its whole view.
     */
    public void refreshItem() {
        if (mPresenter instanceof CartPresenter) {
            ((CartPresenter) mPresenter).notifyComponentChanged(mComponent);
        } else {
            mPresenter.getViewManager().refresh();
        }
    }
}
