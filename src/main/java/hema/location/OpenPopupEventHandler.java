/*
 * Handles an open-popup trade event. It reads the event's fields and components, parses the fields
 * into a popup model, prepares the component list and attaches it to the event. When
 * params.css.bodyBgColor is set, it applies that colour, then asks the presenter's view manager to
 * show the popup. The popup's callback finishes the trade event. Before that, the popup trigger is
 * recorded and the event is dispatched through the presenter's handler.
 */
package hema.location;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.android.ultron.trade.event.BaseSubscriber;
import com.alibaba.android.ultron.trade.event.model.OpenPopupWindowEventModel;
import com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;
import com.garroto.hippo.cashier.ui.CashierPopupPresenter;

import java.util.List;

public class OpenPopupEventHandler extends BaseSubscriber {
    public static transient volatile IpChange $ipChange;

    public OpenPopupEventHandler() {
        // Called in the constructor, so each instance has frequency control turned on before its
        // first event.
        enableControlFrequency();
    }

    @Override
    public void onHandleEvent(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f56cb331", new Object[]{this, tradeEvent});
            return;
        }
        b iDMEvent = getIDMEvent();
        // Without an event or its fields there is nothing to show, so the handler returns before
        // touching the presenter.
        if (iDMEvent == null || iDMEvent.getFields() == null) {
            return;
        }
        JSONObject fields = iDMEvent.getFields();
        OpenPopupWindowEventModel openPopupWindowEventModel = null;
        try {
            // A parse failure leaves the model null, and null is still passed to showPopup.
            openPopupWindowEventModel = JSON.parseObject(fields.toJSONString(), OpenPopupWindowEventModel.class);
        } catch (Exception unused) {
        }
        List<IDMComponent> components = iDMEvent.getComponents();
        ComponentListData componentData = new ComponentListData(components);
        // prepare runs before the list is attached, so the event carries the prepared data.
        componentData.prepare();
        tradeEvent.setComponentListData(componentData);
        CashierPopupPresenter cashierPopupPresenter = (CashierPopupPresenter) mPresenter.getViewManager();
        try {
            // Missing params or css, or an invalid colour string, throws into the empty catch;
            // that skips only the colour step, and the popup is still shown.
            JSONObject jSONObject = fields.getJSONObject("params").getJSONObject("css");
            if (!TextUtils.isEmpty(jSONObject.getString("bodyBgColor"))) {
                cashierPopupPresenter.setPopupSize(Color.parseColor(jSONObject.getString("bodyBgColor")));
            }
        } catch (Exception unused2) {
        }
        cashierPopupPresenter.showPopup(components, openPopupWindowEventModel, new PopupWindowManager.b() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void a() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                    return;
                }
                // Runs when the popup manager calls back, and finishes the event.
                tradeEvent.finish();
            }
        });
        // Records the component and event that opened this popup.
        cashierPopupPresenter.setPopupWindowTrigger(new Pair(this.mComponent, iDMEvent));
        mPresenter.getTradeEventHandler().dispatchEvent(tradeEvent);
    }

    public static Object ipc$super(OpenPopupEventHandler openPopupEventHandler, String str, Object... objArr) throws InstantReloadException {
        String className = "hm/cqn";
        int hashCode = str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(hashCode), className));
    }
}
