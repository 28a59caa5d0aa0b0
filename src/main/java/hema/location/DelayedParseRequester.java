/*
 * Replaces the network round trip of RenderRequester with parsing of a JSON string given at
 * construction. sendRequest calls a_2.a with NetworkType.render, then posts a Runnable that runs
 * 100 ms later. The Runnable parses jsonData into the data model and then either composes it into
 * the activity and reports success, or reports a parse error. When sendRequest runs its own body,
 * the callback therefore never runs inside that call.
 */
package hema.location;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.halo.monitor.NetworkType;
import com.alibaba.android.ultron.trade.data.request.c;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.ultron.datamodel.imp.ParseResponseHelper;
import com.taobao.android.ultron.datamodel.imp.a_2;
import com.garroto.hippo.cashier.ui.CashierActivity;

import mtopsdk.mtop.domain.MtopResponse;

public class DelayedParseRequester extends RenderRequester {
    public static transient volatile IpChange $ipChange;

    /**
     * The raw JSON text; it must be non-null because run calls jsonData.getBytes().
     */
    private String jsonData;

    public DelayedParseRequester(CashierActivity activity, Context mContext, c mRequest, String jsonData) {
        super(activity, mContext, mRequest);
        this.jsonData = jsonData;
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

        com.alibaba.android.halo.monitor.a_2.a(NetworkType.render, getRequest().c());
        deliverDelayed(callback,cartActionParams,viewEngine);
    }

    // Parses the stored JSON instead of calling the network, after a short delay.
    private void deliverDelayed(final RequestCallback callback, final CartActionParams params, Object viewEngine) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bcc3ccee", new Object[]{this, callback, params, viewEngine});
            return;
        }
        // new Handler() binds to the calling thread's Looper, so sendRequest must be called on a
        // thread that has one; the Runnable then runs on that same thread.
        new Handler().postDelayed(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }
                // params, when given, must be an a_2 since it is cast; null yields a fresh new
                // a_2(true), which then becomes the model passed to compose and the callback.
                a_2 dataModel = params == null ? new a_2(true) : (a_2) params;
                ParseResponseHelper parseResponseHelper = new ParseResponseHelper(dataModel);
                JSONObject jsonObject = JSON.parseObject(jsonData);
                // A local MtopResponse carrying jsonData's bytes in the platform default charset,
                // so the a_2 calls and the success callback receive a response object.
                MtopResponse localMtopResponse = new MtopResponse();
                localMtopResponse.setBytedata(jsonData.getBytes());
                parseResponseHelper.a(jsonObject);
                // The result of parseResponseHelper.a() selects the branch: true composes and
                // reports success, false reports a parse error.
                if (parseResponseHelper.a()) {
                    com.alibaba.android.halo.monitor.a_2.a(NetworkType.render, getRequest().c(), localMtopResponse);
                    compose(DelayedParseRequester.this, activity, dataModel);
                    if (null != callback) {
                        // The request id is 0, and the callback gets dataModel itself rather than
                        // activity.getDataContext() as RenderRequester passes.
                        callback.onSuccess(0, localMtopResponse, null, dataModel, null);
                    }
                } else {
                    com.alibaba.android.halo.monitor.a_2.b(NetworkType.render, getRequest().c(), localMtopResponse);
                    if (null != callback) {
                        // The error callback gets a new MtopResponse built from two "parse error"
                        // strings instead of localMtopResponse, with error set to true.
                        callback.onError(0, new MtopResponse("parse error","parse error"), null, true, null);
                    }
                }
            }
        },100);
    }

    /**
     * Static entry calling composeComponents, with its own $ipChange check; the Runnable calls it
     * with DelayedParseRequester.this.
     */
    public static void compose(DelayedParseRequester requester,DataManager2 dataManager,CartActionParams cartActionParams) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d873e138", new Object[]{requester, dataManager, cartActionParams});
            return;
        }
        requester.composeComponents(dataManager, cartActionParams);
    }

    /**
     * Static accessor for the private jsonData, returning it unchanged.
     */
    public static String getJsonData(DelayedParseRequester requester){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("57929e2b", new Object[]{requester});
        }
        return requester.jsonData;
    }

    // Hot-patch hook for super calls; no super call can be dispatched from here.
    public static Object ipc$super(DelayedParseRequester requester, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "hm/cqz"));
    }
}
