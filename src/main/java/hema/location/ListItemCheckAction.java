/*
 * Handles a tap on a list item by parsing the item's JSON from the second extraParams entry. The
 * tap is ignored when the item is marked invalid, or when a non-cancelable component is tapped on
 * its current item. Otherwise it stores the operateId and the flipped checked state on the
 * component, runs linkage and tracks the click.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;

/**
 * 列表点击
 *
 */
public class ListItemCheckAction extends BaseEventHandler {
    public ListItemCheckAction(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public void handleData(TradeEvent event) {
        if (event == null) {
            return;
        }
        try {
            Object[] extraParams = (Object[]) event.getParam("extraParams");
            IDMComponent component = event.getComponent();
            if (component == null || component.getFields() == null || extraParams == null) {
                return;
            }
            JSONObject fields = component.getFields();
            JSONObject data = null;
            // Index 1 carries the item data as JSON text; a missing entry stops here, and a parse
            // failure is swallowed by the catch.
            if (extraParams.length > 1 && extraParams[1] != null) {
                data = JSONObject.parseObject(extraParams[1].toString());
            }
            if (data == null || fields == null) {
                return;
            }
            // An item without a valid key counts as valid.
            boolean isValid = true;
            if (data.containsKey("valid")) {
                isValid = data.getBooleanValue("valid");
            }
            if (!isValid) {
                return;
            }

            boolean canNotCancel = false;
            if (fields.containsKey("canNotCancel")) {
                canNotCancel = fields.getBooleanValue("canNotCancel");
            }
            //不允许关闭操作，并且是同一个操作，不处理点击
            String operateId = data.getString("operateId");
            // TextUtils.equals treats two nulls as equal, so a missing operateId on both sides is
            // also ignored.
            if (canNotCancel && TextUtils.equals(operateId, fields.getString("operateId"))) {
                return;
            }
            fields.put("operateId", operateId);
            // The stored value is the inverse of the item's reported state: an item sent with
            // checked true yields operateChecked false.
            fields.put("operateChecked", !data.getBooleanValue("checked"));
            if (presenter != null) {
                presenter.respondToLinkage(component);
            }
            // Event type 0 is used for clicks, while the exposure handler passes 1.
            ComponentTrackUtil.track(0, extraParams);
        } catch (Exception ignored) {

        }
    }

    @Override
    public String getEventName() {
        return "hm_buy_listItem_check";
    }
}
