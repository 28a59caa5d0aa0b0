/*
 * Toggles an invalid-item folder component and stores the new isChecked value in a static map
 * keyed by component id. applyCheckedState then folds or unfolds every main item whose cartId is
 * listed in invalidMainItemIds after the first alwaysShowNum entries. applyInvalidFolderStates
 * reapplies the stored values to each wdkInvalidItemFolder component now in the data context.
 */
package com.garroto.hippo.cart2.subscriber;

import android.text.TextUtils;

import com.alibaba.android.ultron.trade.event.c;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.CartDataUtils;
import hema.location.ActionTarget;
import hema.location.CollectionUtils;
import hema.location.TradeEvent;

import java.util.HashMap;
import java.util.List;

public class InvalidItemFolderSubscriber extends c {

    /**
     * Static, so every instance shares it and stored states outlive the subscriber and its
     * component objects.
     */
    private static HashMap<String, Boolean> checkedStates = new HashMap<>();

    @Override
    public void onHandleEvent(TradeEvent event) {
        JSONObject fields = mComponent.getFields();
        if (fields == null) {
            return;
        }

        boolean checked = fields.containsKey("isChecked") && fields.getBoolean("isChecked");
        checked = !checked;

        // The state is saved before it is applied, so applyInvalidFolderStates can restore it
        // later.
        checkedStates.put(mComponent.getId(), checked);
        applyCheckedState(mPresenter, mComponent, checked);

        mPresenter.getViewManager().refresh();
    }

    private static void applyCheckedState(ActionTarget page, IDMComponent component, boolean checked) {
        if (component == null) {
            return;
        }
        JSONObject fields = component.getFields();
        if (fields == null) {
            return;
        }
        CartDataUtils.setField(component, "isChecked", ""+checked);

        // A missing or zero alwaysShowNum becomes 1, so the first listed item is never folded
        // here.
        int showNum = fields.getIntValue("alwaysShowNum");
        if (showNum == 0) {
            showNum = 1;
        }
        String[] ids = fields.getString("invalidMainItemIds").split(",");

        List<IDMComponent> mainItems = CartDataUtils.findComponentsByTag(page.getDataContext().getDMContext(), "mainItem");
        // Example: with showNum 2 and ids "a,b,c,d", only c and d change. Each id matches the
        // first mainItem with that cartId, and unmatched ids are ignored.
        if (ids.length > showNum) {
            for (int i = showNum; i < ids.length; i++) {
                String id = ids[i];
                for (IDMComponent mainItem : mainItems) {
                    if (TextUtils.equals(id, mainItem.getFields().getString("cartId"))) {
                        CartDataUtils.setItemFolded(mainItem, checked);
                        break;
                    }
                }
            }
        }
    }

    public static void applyInvalidFolderStates(ActionTarget page) {
        // Skips the component search when no state has been recorded.
        if (CollectionUtils.isEmpty(checkedStates)) {
            return;
        }

        List<IDMComponent> folderComponents = CartDataUtils.findComponentsByTag(page.getDataContext().getDMContext(), "wdkInvalidItemFolder");
        for (IDMComponent folderComponent : folderComponents) {
            Boolean checked = checkedStates.get(folderComponent.getId());
            if (checked != null) {
                applyCheckedState(page, folderComponent, checked);
            }
        }
    }
}
