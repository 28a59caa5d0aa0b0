/*
 * Extends the purchase DataManager so that the requesters it hands out and the responses it
 * handles are reported to the presenter's trade tracker, and so that a component records which
 * event triggered its request. Each overridden method first reads the static $ipChange; when it is
 * set, the call and its arguments go to ipc$dispatch and the method's own body is skipped.
 * Otherwise the superclass does the work, and the tracker step runs only when a BuyTradePresenter
 * with a non-null tradeTracker is attached.
 */
package com.garroto.hippo.buy3;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.data.DataManager;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.DMComponent;

import hema.location.MtopRequest2;
import hema.location.MtopRequestBuilder;
import hema.location.RequestCallback;
import hema.location.TradeEvent;

import mtopsdk.mtop.domain.MtopResponse;

public class BuyDataManager extends DataManager {
    public static transient volatile IpChange $ipChange;
    /**
     * Set only when the constructor receives a BuyTradePresenter; for any other PurchasePresenter
     * it stays null, which turns off every tracker step below.
     */
    public BuyTradePresenter presenter;

    public BuyDataManager(PurchasePresenter purchasePresenter) {
        super(purchasePresenter);
        if (purchasePresenter instanceof BuyTradePresenter) {
            this.presenter = (BuyTradePresenter) purchasePresenter;
        }
    }

    @Override
    public com.alibaba.android.ultron.trade.data.request.a_2 getBuildRequester() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (com.alibaba.android.ultron.trade.data.request.a_2) ipChange.ipc$dispatch("1717d6db", new Object[]{this});
        }
        // The superclass creates the requester, and it is attached to the tracker, with an empty
        // string as second argument, before being returned.
        com.alibaba.android.ultron.trade.data.request.a_2 buildRequester = super.getBuildRequester();
        BuyTradePresenter buyTradePresenter = this.presenter;
        if (buyTradePresenter != null && buyTradePresenter.tradeTracker != null) {
            this.presenter.tradeTracker.attachRequester(buildRequester, "");
        }
        return buildRequester;
    }

    @Override
    public com.alibaba.android.ultron.trade.data.request.a_2 getAdjustRequester() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (com.alibaba.android.ultron.trade.data.request.a_2) ipChange.ipc$dispatch("16176c2e", new Object[]{this});
        }
        // Same pattern as the build requester: take the superclass result, then attach it to the
        // tracker when one exists.
        com.alibaba.android.ultron.trade.data.request.a_2 adjustRequester = super.getAdjustRequester();
        BuyTradePresenter buyTradePresenter = this.presenter;
        if (buyTradePresenter != null && buyTradePresenter.tradeTracker != null) {
            this.presenter.tradeTracker.attachRequester(adjustRequester, "");
        }
        return adjustRequester;
    }

    @Override
    public void sendRespondRequest(IDMComponent component, TradeEvent tradeEvent, boolean showLoading, RequestCallback requestCallback, Object extraData) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5f72ab64", new Object[]{this, component, tradeEvent, new Boolean(showLoading), requestCallback, extraData});
            return;
        }
        // Record which event triggered the request on the component
        if (tradeEvent != null && (component instanceof DMComponent)) {
            ((DMComponent) component).setTriggerEvent(tradeEvent.getEventType() + "." + tradeEvent.getEventTag());
        }
        // The trigger is stored before delegating; an event of type "click" with tag "submit"
        // yields "click.submit". With a null event or a component that is not a DMComponent,
        // nothing is stored and the request still goes out.
        super.sendRespondRequest(component, tradeEvent, showLoading, requestCallback, extraData);
    }

    @Override
    public void dealRequestResponse(boolean success, MtopResponse mtopResponse, MtopRequestBuilder mtopRequestBuilder, MtopRequest2 mtopRequest, int requestType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("bcff258d", new Object[]{this, new Boolean(success), mtopResponse, mtopRequestBuilder, mtopRequest, new Integer(requestType)});
            return;
        }
        // The superclass handles the response first; the tracker then records the success flag,
        // response and request whether or not the call succeeded.
        super.dealRequestResponse(success, mtopResponse, mtopRequestBuilder, mtopRequest, requestType);
        BuyTradePresenter buyTradePresenter = this.presenter;
        if (buyTradePresenter != null && buyTradePresenter.tradeTracker != null) {
            this.presenter.tradeTracker.recordResponse(success, mtopResponse, mtopRequest, "");
        }
    }
}
