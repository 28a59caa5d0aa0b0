/*
 * Sends a network request built around one IDMComponent and, on success, composes the result into
 * the CashierActivity before notifying the caller. setComponent must be called before sendRequest.
 * sendRequest builds an MtopRequest2 from the fields of mRequest plus the component and the cart
 * parameters. The activity plays two roles: it is the DataManager2 given to the base class, and it
 * is both the target of compose and the source of the data context handed to the callback. Errors
 * skip compose and go straight to the callback.
 */
package hema.location;

import android.content.Context;

import com.alibaba.android.halo.monitor.NetworkType;
import com.alibaba.android.halo.monitor.a_2;
import com.alibaba.android.ultron.trade.data.request.c;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.cashier.ui.CashierActivity;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class AdjustOrderRequester extends BaseRequester {
    /**
     * When non-null, each method that reads this field passes its receiver and arguments to
     * ipc$dispatch under a fixed key and returns without running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Set by setComponent; sendRequest refuses to run while it is null.
     */
    private IDMComponent component;
    public CashierActivity activity;

    public AdjustOrderRequester(CashierActivity activity, Context mContext, c mRequest) {
        super(activity, mContext, mRequest);
        this.activity = activity;
    }

    public void setComponent(IDMComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e66567ec", new Object[]{this, component});
            return;
        }
        this.component = component;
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
        // Without a component the request cannot be built, so calling sendRequest before
        // setComponent throws IllegalStateException instead of sending anything.
        if (component == null) {
            throw new IllegalStateException("we find you not call setTrigger() method " +
                    "first before you call AdjustOrderRequester's sendRequest() method");
        }
        // Copies each field of mRequest into the builder, then build adds the component and
        // cartActionParams to produce the request.
        MtopRequest2 mtopRequest = new MtopRequestBuilder(mContext)
                .c(mRequest.b())
                .a(mRequest.c())
                .b(mRequest.d())
                .a(mRequest.f())
                .e(mRequest.k())
                .d(mRequest.l())
                .d(mRequest.e())
                .b(mRequest.h())
                .c(mRequest.j())
                .a(mRequest.i())
                .b(mRequest.g())
                .build(component, cartActionParams);

        // a_2.a is called with NetworkType.async and getRequest().c() before the send, and again
        // with the response once it succeeds.
        a_2.a(NetworkType.async, getRequest().c());
        mtopRequest.send(new MtopCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(int requestId, MtopResponse mtopResponse, Object baseOutDo, CartActionParams cartActionParams, Map<String, ?> stringObjectMap) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("c82c5bd8", new Object[]{this, new Integer(requestId), mtopResponse, baseOutDo, cartActionParams, stringObjectMap});
                    return;
                }
                a_2.a(NetworkType.async, getRequest().c(), mtopResponse);

                // compose runs before the callback, so the data context passed below is read after
                // composeComponents has run on the activity.
                compose(AdjustOrderRequester.this, activity, cartActionParams);

                // callback may be null; the request is still sent and the result still composed.
                if (callback != null) {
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
                // On error nothing is composed; only a_2.b and the callback run.
                a_2.b(NetworkType.async, getRequest().c(), mtopResponse);
                if (callback != null) {
                    callback.onError(requestId, mtopResponse, baseOutDo, error, stringObjectMap);
                }
            }
        });
    }

    /**
     * Static entry that calls composeComponents on the given requester, with its own $ipChange
     * check, so the anonymous callback reaches it through one redirectable method.
     */
    public static void compose(AdjustOrderRequester requester,DataManager2 dataManager,CartActionParams refCartActionParams) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("218e5e1b", new Object[]{requester, dataManager, refCartActionParams});
            return;
        }
        requester.composeComponents(dataManager, refCartActionParams);
    }

    // Hot-patch hook for super calls; no super call can be dispatched from here.
    public static Object ipc$super(AdjustOrderRequester requester, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "hm/cqw"));
    }
}
