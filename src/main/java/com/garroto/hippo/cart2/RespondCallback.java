/*
 * Wraps the caller's callback for an adjust request sent by CartManager.sendRespondRequest. On
 * error it undoes the event's actions, hides the loading, forwards the error and shows the server
 * message as a toast. On success it installs the answer as the manager's data context, reparses
 * the global settings, reapplies the manage flags and refreshes check states after an exceed
 * fallback. It then rebuilds the view, may clear the query cache, and forwards the success last.
 */
package com.garroto.hippo.cart2;

import android.widget.Toast;

import com.garroto.hippo.CartPresenter;

import hema.location.CartActionParams;
import hema.location.ComponentUtils;
import hema.location.RequestCallback;
import hema.location.TradeEvent;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class RespondCallback extends RequestCallback {

    public final TradeEvent event;
    public final CartManager manager;
    public final RequestCallback callback;
    public final boolean resetCount;
    public final boolean useFallback;
    public final String eventName;

    public RespondCallback(CartManager manager,
        RequestCallback callback, TradeEvent event, boolean resetCount, boolean useFallback, String eventName) {
        this.manager = manager;
        this.callback = callback;
        this.event = event;
        this.resetCount = resetCount;
        this.useFallback = useFallback;
        this.eventName = eventName;
    }

    @Override
public boolean isDealDataOuter( int requestType,MtopResponse mtopResponse, Object requestData) {
        // Defers to the wrapped callback when there is one.
        if (callback != null) {
            return callback.isDealDataOuter(requestType,mtopResponse, requestData);
        } else {
            return super.isDealDataOuter(requestType,mtopResponse, requestData);
        }
    }

    @Override
public void onError( int requestType,MtopResponse mtopResponse, Object requestData, boolean isSystemError,
        Map<String, ?> headerMap) {
        if (event != null) {
            // The event's actions are undone first, so the local change rolls back before the
            // wrapped callback hears of the error.
            event.undoActions();
        }
        if (resetCount) {
            ((CartPresenter) CartManager.presenterOf(manager)).getCartLoader().hideLoading(1);
        }
        if (callback != null) {
            callback.onError(requestType,mtopResponse, requestData, isSystemError, headerMap);
        }
        // The toast shows the response's ret message; with no response there is no toast.
        if (mtopResponse != null) {
            String msg = mtopResponse.getRetMsg();
            Toast.makeText(CartManager.contextOf(manager), msg, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
public void onSuccess( int requestType,MtopResponse mtopResponse, Object requestData,
        CartActionParams context, Map<String, ?> headerMap) {
        if (resetCount) {
            ((CartPresenter) CartManager.cartPresenterOf(manager)).getCartLoader().hideLoading(1);
        }
        // The new context must be set before setManageMode, which reads the manager's data context
        // to flag components.
        CartManager.setDataContext(manager, context);
        manager.updateCartGlobal(context);
        if (manager.isManageMode()) {
            manager.setManageMode(true);
        }
        // Set when applyExceedCheck rejected the checked ids for exceeding the limit.
        if (useFallback) {
            ComponentUtils.refreshChecked(manager.isManageMode(), context);
        }
        CartManager.viewPresenterOf(manager).getViewManager().rebuild(CartManager.dataSourceOf(manager));
        // Clears the query cache only for the events and settings that onOperateClearCache
        // accepts.
        manager.onOperateClearCache(eventName);
        if (callback != null) {
            callback.onSuccess(requestType,mtopResponse, requestData, context, headerMap);
        }
    }
}
