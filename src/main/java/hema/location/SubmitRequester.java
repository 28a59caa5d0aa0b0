/*
 * Sends the submit network request. sendRequest first writes a "submit" entry, computed from the
 * data model, into mRequest's map. It then builds the request from mRequest's fields with
 * targetClass and the cart parameters. Around the send it makes the fully qualified a_2 calls a
 * and e, then f on success or a with the return message on error, and only then notifies the
 * callback. Unlike RenderRequester, a success composes nothing; the callback gets the data context
 * of the inherited mDataManager.
 */
package hema.location;

import android.content.Context;

import com.alibaba.android.halo.monitor.NetworkType;
import com.alibaba.android.ultron.trade.data.request.c;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.ultron.datamodel.imp.a_2;
import com.garroto.hippo.cashier.ui.CashierActivity;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class SubmitRequester extends BaseRequester {
    public static transient volatile IpChange $ipChange;

    private Class targetClass;
    /**
     * Static accessor for the inherited mDataManager, used by the success callback; it returns
     * whatever the base class holds.
     */
    public static DataManager2 getDataManager(SubmitRequester requester) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (DataManager2) ipChange.ipc$dispatch("dec5cf8f", new Object[]{requester});
        }
        return requester.mDataManager;
    }

    public SubmitRequester(CashierActivity activity, Context mContext, c mRequest) {
        super(activity, mContext, mRequest);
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
        // The "submit" entry is put into the map returned by mRequest.f() before the builder reads
        // mRequest.f() again below.
        Map<String, String> map = mRequest.f();
        // cartActionParams must be an instance of the imported a_2 class, since it is cast without
        // a check; a null would fail at dataModel.q().
        a_2 dataModel = (a_2) cartActionParams;
        // The value is dataModel.q().a(dataModel): the model's q() result applied back to the
        // model itself.
        map.put("submit", dataModel.q().a(dataModel));
        MtopRequestBuilder mtopRequest = new MtopRequestBuilder(mContext)
                .c(mRequest.b()).a(mRequest.c())
                .b(mRequest.d())
                .a(mRequest.f())
                .e(mRequest.k())
                .d(mRequest.l())
                .d(mRequest.e())
                .b(mRequest.h())
                .c(mRequest.j())
                .a(mRequest.i())
                .b(mRequest.g());
        // a(false) is set on the builder before build, which then takes targetClass and
        // cartActionParams.
        mtopRequest.a(false);

        com.alibaba.android.halo.monitor.a_2.a(NetworkType.submit, getRequest().c());
        // Paired with f() on success; on error a(retMsg) is called instead.
        com.alibaba.android.halo.monitor.a_2.e();
        mtopRequest.build(targetClass,cartActionParams).send(new MtopCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(int requestId, MtopResponse mtopResponse, Object baseOutDo, CartActionParams cartActionParams, Map<String, ?> stringObjectMap) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("c82c5bd8", new Object[]{this, new Integer(requestId), mtopResponse, baseOutDo, cartActionParams, stringObjectMap});
                    return;
                }
                com.alibaba.android.halo.monitor.a_2.a(NetworkType.submit, getRequest().c(), mtopResponse);
                com.alibaba.android.halo.monitor.a_2.f();
                if (callback != null) {
                    // Success hands over getDataManager(...).getDataContext(); no compose step
                    // runs first.
                    callback.onSuccess(requestId, mtopResponse, baseOutDo, getDataManager(SubmitRequester.this).getDataContext(), stringObjectMap);
                }
            }

            @Override
            public void onError(int requestId, MtopResponse mtopResponse, Object baseOutDo, boolean error, Map<String, ?> stringObjectMap) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("ddd7a0a5", new Object[]{this, new Integer(requestId), mtopResponse, baseOutDo, new Boolean(error), stringObjectMap});
                    return;
                }
                com.alibaba.android.halo.monitor.a_2.b(NetworkType.submit, getRequest().c(), mtopResponse);
                // Passes mtopResponse.getRetMsg(), so mtopResponse must be non-null here.
                com.alibaba.android.halo.monitor.a_2.a(mtopResponse.getRetMsg());
                if (callback != null) {
                    callback.onError(requestId, mtopResponse, baseOutDo, error, stringObjectMap);
                }
            }
        });
    }

    // Hot-patch hook for super calls; no super call can be dispatched from here.
    public static Object ipc$super(SubmitRequester requester, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "hm/cqy"));
    }
}
