/*
 * Handles the confirm tap in the remark popup. handleData checks the event and, when a view engine
 * is available, passes the engine's PopupWindowManager to submitPopupSelection. That method
 * gathers every checked unit from the popup's components and writes them, with the custom place
 * text, onto the remark component. It then runs linkage so the presenter receives the change,
 * closes the popup and notifies that trade data changed. The popup stays open when the recommend
 * check on the place description returns true.
 */
package hema.location;

import com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.List;

/**
 * 下单页确认事件 #buy_hm_confirmClick
 */

public class ConfirmClickAction extends BaseEventHandler {
    public ConfirmClickAction(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public void handleData(TradeEvent event) {
        if (event == null) {
            return;
        }
        // Any exception is swallowed, including a ClassCastException when extraParams is not an
        // Object[], so a malformed event does nothing.
        try {
            if (buyCallback == null) {
                return;
            }
            Object[] extraParams = (Object[]) event.getParam("extraParams");
            IDMComponent component = event.getComponent();
            // Returns quietly unless the event carries a component with fields and an extraParams
            // array.
            if (component == null || component.getFields() == null || extraParams == null) {
                return;
            }
            ViewManager2 viewManager = buyCallback.getViewManager();
            if (viewManager != null && viewManager.getViewEngine() != null) {
                PopupWindowManager popupWindowManager = viewManager.getViewEngine().z();
                // update data
                submitPopupSelection(popupWindowManager);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Walks components, then groups, then units. Example: unit A is checked, B is unchecked but
     * flagged customRemarkForPlace with remarkValue "x", and C is checked. This gives choiceUnits
     * [A, C] and customPlaceText "x". The customRemarkForPlace flag counts whether or not the unit
     * is checked, and the last flagged unit wins.
     */
    public void submitPopupSelection(PopupWindowManager popupWindowManager) {
        if (buyCallback == null || popupWindowManager == null || popupWindowManager.getDataSource() == null || popupWindowManager.getDataSource().d() == null) {
            return;
        }

        List<IDMComponent> list = popupWindowManager.getDataSource().d();
        // Returning here leaves the popup open and the remark component untouched.
        if (CheckoutHelper.isRecommendOpen(ComponentUtils2.getComponentFields(CheckoutHelper.getPlaceRemarkDesc(presenter)))) {
            return;
        }
        JSONArray choiceUnits = new JSONArray();
        // Stays empty when no unit is flagged, and becomes null if the flagged unit has no
        // remarkValue.
        String customPlaceText = "";
        for (IDMComponent component : list) {
            if (component == null || component.getFields() == null) {
                continue;
            }
            JSONArray groupUnits = component.getFields().getJSONArray("groups");
            if (groupUnits == null) {
                continue;
            }
            for (int j = 0; j < groupUnits.size(); j++) {
                JSONObject groups = groupUnits.getJSONObject(j);
                if (groups == null || groups.getJSONArray("units") == null) {
                    continue;
                }
                JSONArray units = groups.getJSONArray("units");
                for (int i = 0; i < units.size(); i++) {
                    JSONObject unit = units.getJSONObject(i);
                    if (unit == null) {
                        continue;
                    }
                    if (unit.getBooleanValue("checked")) {
                        choiceUnits.add(unit);
                    }
                    if (unit.getBooleanValue("customRemarkForPlace")) {
                        customPlaceText = unit.getString("remarkValue");
                    }
                }
            }
        }
        // The three fields must be written before respondToLinkage so that the linkage call
        // carries the new selection.
        IDMComponent remarkComponent = CheckoutHelper.getRemarkComponent(presenter);
        ComponentUtils2.putFieldValue(remarkComponent, "choiceUnits", choiceUnits);
        ComponentUtils2.putFieldValue(remarkComponent, "customPlaceText", customPlaceText);
        ComponentUtils2.putFieldValue(remarkComponent, "isPopConfirm", true);
        //点击确认时，主动调用linkage，更新备注
        presenter.respondToLinkage(remarkComponent);
        //关闭弹窗
        popupWindowManager.dismiss(true);
        //通知刷新数据
        CheckoutHelper.notifyTradeChanged(presenter);
    }

    @Override
    public String getEventName() {
        return "buy_hm_confirmClick";
    }
}
