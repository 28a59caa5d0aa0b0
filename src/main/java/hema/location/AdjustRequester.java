/*
 * Cart update request: before sending, a context of the a_2 type puts a single-entry map keyed
 * "params", computed from the context and the trigger component, into the request, and the base
 * requester gets a wrapping callback. On success the answer goes through BuildRequester.compose
 * before the caller's onSuccess, and the manager's adjust listener runs last; errors pass straight
 * through. setTriggerComponent must come before sendRequest for the component to be used.
 */
package hema.location;

import android.content.Context;

import com.alibaba.android.ultron.trade.data.request.c;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.cart2.CartManager;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The cart's adjust (update) request: the page's data is written back with the triggering
 * component as the operator; the answer replaces the page's data, sorted as the build request
 * sorts it, and the adjust listener hears of it after the caller.
 */
public class AdjustRequester extends com.alibaba.android.ultron.trade.data.request.a_2 {
    private final CartManager manager;
    private IDMComponent triggerComponent;

    public AdjustRequester(CartManager manager, Context context, c request) {
        super(manager, context, request);
        this.manager = manager;
    }

    /** The cart's update request settings, taken from the cart's current requests when first needed. */
    @Override
    public c getRequest() {
        // Fetched lazily: a null from the manager leaves mRequest null, so the next call asks
        // again and sendRequest stops early.
        if (mRequest == null) {
            mRequest = manager.getAdjustRequestData();
        }
        return mRequest;
    }

    public void setTriggerComponent(IDMComponent component) {
        this.triggerComponent = component;
    }

    @Override
    public void sendRequest(final RequestCallback callback, CartActionParams dataContext, Object requestData) {
        // Without request settings nothing is sent; the callback gets type 0, no response,
        // isSystemError false and an empty extra map.
        if (getRequest() == null) {
            if (callback != null) {
                callback.onError(0, null, requestData, false, new java.util.HashMap<String, Object>());
            }
            return;
        }
        // Other context types skip the params map, so the trigger component is used only here; a
        // null trigger is passed on unchanged.
        if (dataContext instanceof com.taobao.android.ultron.datamodel.imp.a_2) {
            com.taobao.android.ultron.datamodel.imp.a_2 context = (com.taobao.android.ultron.datamodel.imp.a_2) dataContext;
            getRequest().d(java.util.Collections.singletonMap("params", context.q().a(context, triggerComponent)));
        }
        super.sendRequest(new RequestCallback() {
            @Override
            public boolean isDealDataOuter(int requestType, MtopResponse response, Object data) {
                return callback != null && callback.isDealDataOuter(requestType, response, data);
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, Object data, CartActionParams context,
                    Map<String, ?> extra) {
                // Runs before the caller's onSuccess so the caller sees data already ordered like
                // a build answer.
                BuildRequester.compose(manager, context);
                if (callback != null) {
                    callback.onSuccess(requestType, response, data, context, extra);
                }
                // Runs even with a null callback, after the caller has handled the answer.
                if (manager.mAdjustListener != null) {
                    manager.mAdjustListener.onAdjust();
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object data, boolean isSystemError,
                    Map<String, ?> extra) {
                if (callback != null) {
                    callback.onError(requestType, response, data, isSystemError, extra);
                }
            }
        }, dataContext, requestData);
    }
}
