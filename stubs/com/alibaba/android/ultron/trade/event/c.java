// Stand-in for the Ultron trade subscriber base under its obfuscated name c. The event registry
// (the page's TradeEventHandler) calls handleEvent(event) on the subscriber registered for the
// event's type: the event, its component and the page's presenter are kept in mEvent, mComponent
// and mPresenter and onHandleEvent runs the app's subscriber. Needs the app's trade glue
// (hema.location.TradeEvent, ActionTarget), so it waits in stubs-pending/ until that lands.
package com.alibaba.android.ultron.trade.event;

import android.content.Context;

import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;

import java.util.List;
import java.util.Map;

import hema.location.ActionTarget;
import hema.location.TradeEvent;

public abstract class c {

    protected Context mContext;
    protected ActionTarget mPresenter;
    protected TradeEvent mEvent;
    protected IDMComponent mComponent;
    /** The page's data context when the event came. */
    protected hema.location.CartActionParams mIDMContext;

    public void handleEvent(TradeEvent event) {
        mEvent = event;
        mComponent = event.getComponent();
        mPresenter = event.getPresenter();
        mContext = mPresenter == null ? null : mPresenter.getContext();
        mIDMContext = mPresenter == null || mPresenter.getDataManager() == null ? null : mPresenter.getDataManager().getDataContext();
        onHandleEvent(event);
    }

    protected void onHandleEvent(TradeEvent event) {
    }

    /** The component event ("events" entry) that fired this, as its event or its event model. */
    public b getIDMEvent() {
        Object event = mEvent == null ? null : mEvent.getEvent();
        if (!(event instanceof b) && mEvent != null) {
            event = mEvent.getEventModel();
        }
        return event instanceof b ? (b) event : null;
    }

    /** The index-th of the arguments the view passed with the event ("extraParams"). */
    public Object getExtraParams(int index) {
        return nth(mEvent == null ? null : mEvent.getParam("extraParams"), index);
    }

    /** The index-th of the view's own arguments ("viewParams"). */
    public Object getViewParams(int index) {
        return nth(mEvent == null ? null : mEvent.getParam("viewParams"), index);
    }

    public void writeDataBackToComponent(Map<String, ?> fields) {
        writeDataBackToComponent(mComponent, fields);
    }

    public void writeDataBackToComponent(IDMComponent component, Map<String, ?> fields) {
        if (component != null && fields != null) {
            component.getFields().putAll(fields);
        }
    }

    public void writeDataBackToEvent(Map<String, ?> fields) {
        writeDataBackToEvent(getIDMEvent(), fields);
    }

    public void writeDataBackToEvent(b event, Map<String, ?> fields) {
        if (event != null && event.getFields() != null && fields != null) {
            event.getFields().putAll(fields);
        }
    }

    private static Object nth(Object list, int index) {
        if (list instanceof List && index >= 0 && index < ((List<?>) list).size()) {
            return ((List<?>) list).get(index);
        }
        if (list instanceof Object[] && index >= 0 && index < ((Object[]) list).length) {
            return ((Object[]) list)[index];
        }
        return null;
    }
}
