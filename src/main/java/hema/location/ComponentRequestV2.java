/*
 * Sends a component request through mtop once a trigger component has been set, recomposing
 * components when the response parses and reporting every outcome with request type 2. sendRequest
 * checks the trigger, then mRequest, before buildMtopCall copies mRequest's values into an
 * MtopRequest and builder. The anonymous callback maps the response onto the caller's
 * RequestCallback, and the static helpers let it reach the superclass's data manager and
 * composeComponents.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.ultron.trade.data.request.a_2;
import com.alibaba.android.ultron.trade.data.request.c;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.ParseResponseHelper;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 发送前需先设置 trigger 的组件请求，通过 mtop 请求并重组组件
 */
public class ComponentRequestV2 extends a_2 {

    /**
     * Holds the component set through setTrigger; sendRequest refuses to run until it is
     * non-null.
     */
    private IDMComponent trigger;

    /**
     * Exposes the superclass field mDataManager so the response callback can hand it to
     * invokeComposeComponents.
     */
    public static DataManager2 getDataManager(ComponentRequestV2 request) {
        return request.mDataManager;
    }

    public static void invokeComposeComponents(ComponentRequestV2 request, DataManager2 dataManager,
                                               CartActionParams params) {
        request.composeComponents(dataManager, params);
    }

    public ComponentRequestV2(DataManager2 dataManager, Context context,
                              c requestParams) {
        super(dataManager, context, requestParams);
    }

    /**
     * Must run before sendRequest; setting null makes the next sendRequest throw.
     */
    public void setTrigger(IDMComponent trigger) {
        this.trigger = trigger;
    }

    @Override
    public void sendRequest(final RequestCallback requestCallback, final CartActionParams params,
                            final Object componentInfo) {
        // The trigger check comes before the request check, so a missing trigger throws even when
        // mRequest is null, and no callback is invoked.
        if (this.trigger == null) {
            throw new IllegalStateException("setTrigger() must be called before sendRequest()");
        }
        // With no request or an empty c() value, onError gets the false flag, as on transport
        // errors.
        if (mRequest == null || TextUtils.isEmpty(mRequest.c())) {
            if (requestCallback != null) {
                requestCallback.onError(2, null, componentInfo, false, null);
            }
            return;
        }
        buildMtopCall(new MtopCallback() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext,
                                  BaseOutDo outDo) {
                // An absent response or body still counts as success, but with null params,
                // meaning no components were recomposed.
                if (mtopResponse == null || mtopResponse.getBytedata() == null) {
                    if (requestCallback != null) {
                        requestCallback.onSuccess(2, mtopResponse, componentInfo, null, null);
                    }
                    return;
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(new String(mtopResponse.getBytedata()));
                    // The caller's params are reused when already of the parser's type, otherwise
                    // a new one is made with true; the same object goes to the helper,
                    // composeComponents and onSuccess.
                    com.taobao.android.ultron.datamodel.imp.a_2 realParams =
                        params instanceof com.taobao.android.ultron.datamodel.imp.a_2
                            ? (com.taobao.android.ultron.datamodel.imp.a_2) params
                            : new com.taobao.android.ultron.datamodel.imp.a_2(true);
                    ParseResponseHelper helper = new ParseResponseHelper(realParams);
                    helper.a(jsonObject);
                    // Only a true a() leads to recomposition and onSuccess; a false result or any
                    // exception while parsing yields onError with the true flag.
                    if (helper.a()) {
                        invokeComposeComponents(ComponentRequestV2.this, getDataManager(ComponentRequestV2.this), realParams);
                        if (requestCallback != null) {
                            requestCallback.onSuccess(2, mtopResponse, componentInfo, realParams, null);
                        }
                    } else {
                        if (requestCallback != null) {
                            requestCallback.onError(2, mtopResponse, componentInfo, true, null);
                        }
                    }
                } catch (Exception e) {
                    if (requestCallback != null) {
                        requestCallback.onError(2, mtopResponse, componentInfo, true, null);
                    }
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                if (requestCallback != null) {
                    requestCallback.onError(2, mtopResponse, componentInfo, false, null);
                }
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError,
                                                     MtopResponse mtopResponse) {
                // No monitoring config is supplied for any response.
                return null;
            }
        })
            .build();
    }

    public MtopRequest3.Builder buildMtopCall(MtopCallback mtopCallback) {
        MtopRequest mtopRequest = new MtopRequest();
        // The API name comes from c(), the version from d(), and the ecode and session flags from
        // k() and l().
        mtopRequest.setApiName(mRequest.c());
        mtopRequest.setVersion(mRequest.d());
        mtopRequest.setNeedEcode(mRequest.k());
        mtopRequest.setNeedSession(mRequest.l());
        Map<String, String> param = mRequest.f();
        // Data is attached only for a non-null, non-empty map, serialized as JSON such as
        // {"id":"1"}.
        if (param != null && !param.isEmpty()) {
            mtopRequest.setData(JSON.toJSONString(param));
        }
        MtopRequest3.Builder build =
            MtopRequestBuilder2.create(mtopRequest, mtopCallback);
        // A true h() selects POST, otherwise GET; configure then applies j(), i() and g() in that
        // order.
        build.setMethod(mRequest.h() ? MethodEnum.POST : MethodEnum.GET);
        build.configure(mRequest.j());
        build.configure(mRequest.i());
        build.configure(mRequest.g());
        return build;
    }
}
