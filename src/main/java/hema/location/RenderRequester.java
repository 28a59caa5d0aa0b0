/*
 * Sends a network request for rendering. sendRequest builds an MtopRequest2 from mRequest's fields
 * and the cart parameters, then calls a_2.a before sending. On success it composes the response
 * into the CashierActivity before handing the activity's data context to the callback. On error it
 * calls a_2.b and forwards the failure unchanged. DelayedParseRequester extends this class, reuses
 * its activity field and replaces sendRequest.
 */
package hema.location;

import android.content.Context;

import com.alibaba.android.halo.monitor.NetworkType;
import com.alibaba.android.halo.monitor.a_2;
import com.alibaba.android.ultron.trade.data.request.c;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.cashier.ui.CashierActivity;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class RenderRequester extends BaseRequester {
    public static transient volatile IpChange $ipChange;

    /**
     * The same object as the DataManager2 given to the base constructor; it is passed to compose
     * and read by getDataContext after success.
     */
    public CashierActivity activity;

    public RenderRequester(CashierActivity activity, Context mContext, c mRequest) {
        super(activity, mContext, mRequest);
        this.activity = activity;
    }

    @Override
    public void sendRequest(final RequestCallback callback, CartActionParams
            cartActionParams,Object
                                    viewEngine) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cc5329f4", new Object[]{this, callback, cartActionParams, viewEngine});
            return;
        }
        // Same field copies as AdjustOrderRequester, plus f(true); build takes only
        // cartActionParams, with no component.
        MtopRequest2 mtopRequest = new MtopRequestBuilder(mContext)
                .c(mRequest.b()).a(mRequest.c())
                .b(mRequest.d())
                .a(mRequest.f())
                .e(mRequest.k())
                .d(mRequest.l())
                .d(mRequest.e())
                .b(mRequest.h())
                .c(mRequest.j())
                .a(mRequest.i())
                .b(mRequest.g())
                .f(true)
                .build(cartActionParams);

        // Called before send with NetworkType.render; the callbacks call a_2.a or a_2.b again,
        // this time with the response.
        a_2.a(NetworkType.render, getRequest().c());
        mtopRequest.send(new MtopCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(int requestId, MtopResponse mtopResponse, Object baseOutDo, CartActionParams cartActionParams, Map<String, ?> stringObjectMap) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("c82c5bd8", new Object[]{this, new Integer(requestId), mtopResponse, baseOutDo, cartActionParams, stringObjectMap});
                    return;
                }
                a_2.a(NetworkType.render, getRequest().c(), mtopResponse);

                // compose runs before the callback, so the callback's getDataContext() is read
                // after composeComponents has run.
                compose(RenderRequester.this, activity, cartActionParams);

                // A null callback is allowed; compose still runs.
                if (callback != null) {
                    // The callback gets activity.getDataContext(), not the cartActionParams this
                    // method received.
                    callback.onSuccess(requestId, mtopResponse, baseOutDo, activity.getDataContext(), stringObjectMap);
                }
            }

            @Override
            public void onError(int requestId, MtopResponse mtopResponse, Object baseOutDo, boolean error, Map<String, ?> stringObjectMap) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("ddd7a0a5", new Object[]{this, new Integer(requestId), mtopResponse, baseOutDo, new Boolean(error), stringObjectMap});
                    return;
                }
                a_2.b(NetworkType.render, getRequest().c(), mtopResponse);
                // Errors skip compose; the callback receives the original arguments.
                if (callback != null) {
                    callback.onError(requestId, mtopResponse, baseOutDo, error, stringObjectMap);
                }
            }
        });
    }

    /**
     * Static entry calling composeComponents on the requester, with its own $ipChange check; the
     * anonymous callback calls it with RenderRequester.this.
     */
    public static void compose(RenderRequester requester,DataManager2 dataManager,CartActionParams refCartActionParams) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("930347a", new Object[]{requester, dataManager, refCartActionParams});
            return;
        }
        requester.composeComponents(dataManager, refCartActionParams);
    }

    // Hot-patch hook for super calls; no super call can be dispatched from here.
    public static Object ipc$super(RenderRequester requester, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "hm/cqx"));
    }
}
