/*
 * Handles taps on remark options. For a checkout event it toggles the tapped unit in the
 * component's first group and stores the units left checked as choiceUnits. With a
 * BuyTradePresenter it then either refreshes the open popup and shows the upgrade guide, or
 * refreshes the inline component, applies the same tap to the place-description component and
 * notifies that trade data changed. As an OrderPresenter, handle passes the url parameter to
 * ErrorHandler.handle instead.
 */
package hema.location;

import android.text.TextUtils;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.buy3.BuyTradePresenter;

public class RemarkContactAction extends BaseEventHandler implements OrderPresenter {
    public RemarkContactAction(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    /** The order detail plugin's form: no checkout page, so the card's link (url) is opened. */
    public RemarkContactAction() {
        // With no presenter, the BuyTradePresenter check in handleData fails, so only the unit
        // update and tracking run.
        this(null, null);
    }

    @Override
    public void handle(ActionContext context) {
        // A missing params map or url yields null; any other value is passed as its String.valueOf
        // text.
        Object url = context.getParams() == null ? null : context.getParams().get("url");
        com.garroto.hippo.hema_common_kmp.ErrorHandler.handle(url == null ? null : String.valueOf(url), null, 0);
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
            if (extraParams.length > 1 && extraParams[1] != null) {
                data = JSONObject.parseObject(extraParams[1].toString());
            }
            if (data == null || fields == null) {
                return;
            }
            boolean isValid = true;
            if (data.containsKey("valid")) {
                isValid = data.getBooleanValue("valid");
            }
            if (!isValid) {
                return;
            }
            // isPopup is false when the key is absent, which selects the inline branch below.
            boolean isPopup = fields.getBooleanValue("isPopup");
            if (fields.getJSONArray("groups") == null || fields.getJSONArray("groups").isEmpty()) {
                return;
            }

            // Only the first group is considered.
            JSONObject groups = fields.getJSONArray("groups").getJSONObject(0);
            if (groups == null || groups.getJSONArray("units") == null) {
                return;
            }
            // Units are updated before any refresh so that the refresh shows the new checked
            // states.
            updateRemarkUnits(component, data, groups, isPopup);
            // With any other presenter type no view is refreshed, but the click is still tracked.
            if (presenter instanceof BuyTradePresenter) {
                if (isPopup) {
                    if (presenter.getViewManager() != null && presenter.getViewManager().isPopupShowing()) {
                        presenter.getViewManager().refreshCurrentContainer();
                    }
                    CheckoutHelper.showUpgradeGuide(buyCallback);
                } else {
                    ((BuyTradePresenter)presenter).refreshComponent(component);
                    syncPlaceRemarkDesc(component, data, isPopup);
                    //提示刷新
                    CheckoutHelper.notifyTradeChanged(presenter);
                }
            }
            ComponentTrackUtil.track(0, extraParams);
        } catch (Exception ignored) {

        }
    }

    private void syncPlaceRemarkDesc(IDMComponent component, JSONObject data, boolean isPopup) {
        if (component == null || data == null || presenter == null || presenter.getDataContext() == null) {
            return;
        }
        // When the data context has no component for this key, nothing is mirrored.
        IDMComponent remarkComponent = presenter.getDataContext().b("hmPopupWindowDesc_wdkRemarkPopDescForPlace");
        if (remarkComponent == null || remarkComponent.getFields() == null) {
            return;
        }
        JSONObject remarkFields = remarkComponent.getFields();
        if (remarkFields.getJSONArray("groups") == null || remarkFields.getJSONArray("groups").isEmpty()) {
            return;
        }
        JSONObject groups = remarkFields.getJSONArray("groups").getJSONObject(0);
        if (groups == null || groups.getJSONArray("units") == null) {
            return;
        }
        // The same remarkCode and remarkType match applies here, so the tap toggles the matching
        // unit in this copy based on the copy's own checked state.
        updateRemarkUnits(remarkComponent, data, groups, isPopup);
    }

    /**
     * Toggles the clicked unit in a group and stores the units left checked as choiceUnits.
     */
    private void updateRemarkUnits(IDMComponent component, JSONObject data, JSONObject groups, boolean isPopup) {
        if (groups == null || groups.getJSONArray("units") == null) {
            return;
        }
        // isChecked is the state the view reports for the tapped item, while the toggle below uses
        // the unit's own checked field.
        boolean isChecked = data.getBooleanValue("checked");
        //必填，或者并且当前是提交动作并且取消
        boolean isRequire = groups.containsKey("required")? groups.getBooleanValue("required") : false;
        // Outside a popup, a true result from CheckoutHelper.checkRemarkTips makes the group behave as
        // required.
        if (!isPopup && CheckoutHelper.checkRemarkTips(buyCallback, isChecked)) {
            isRequire = true;
        }
        // A required group whose tapped item reports checked true returns here with units and
        // choiceUnits unchanged, so tapping a checked option cannot clear it.
        if (isRequire && isChecked) {//必填，已经选中,点击不取消
            return;
        }
        //单选，或者多选
        boolean isSingleModule = TextUtils.equals("radio", groups.getString("strategy"));
        JSONArray units = groups.getJSONArray("units");
        JSONArray choiceUnits = new JSONArray();
        for (int i = 0; i < units.size(); i++) {
            JSONObject unit = units.getJSONObject(i);
            if (unit == null) {
                continue;
            }
            if (!isSameRemark(unit, data)) {
                if (isSingleModule) {
                    // Example for radio: with A checked, tapping B sets A to "false" and B to
                    // "true", giving choiceUnits [B]. If no unit matches, every unit ends
                    // unchecked and choiceUnits is empty.
                    unit.put("checked", "false");
                } else if (unit.getBooleanValue("checked")) {
                    choiceUnits.add(unit);
                }
                continue;
            }
            boolean itemChecked = unit.getBooleanValue("checked");
            // Stored as the string "true" or "false", which getBooleanValue reads back as a
            // boolean.
            unit.put("checked", String.valueOf(!itemChecked));
            if (!itemChecked) {
                // choiceUnits holds every unit left checked. Example: in a
                // multi-select group with A already checked, clicking B gives choiceUnits = [A, B],
                // and clicking A again then gives [B].
                choiceUnits.add(unit);
            }
        }
        ComponentUtils2.putFieldValue(component, "choiceUnits", choiceUnits);
    }

    private boolean isSameRemark(JSONObject unit, JSONObject data) {
        // TextUtils.equals counts two nulls as equal, so a unit and data that both lack these keys
        // also match.
        return TextUtils.equals(unit.getString("remarkCode"), data.getString("remarkCode"))
                && TextUtils.equals(unit.getString("remarkType"), data.getString("remarkType"));
    }

    @Override
    public String getEventName() {
        return "buy_hm_remark_contact";
    }
}
