/*
 * Sends a component request through mtop and, when the response parses, recomposes components
 * before reporting back with request type 1. sendRequest first checks mRequest, buildMtopCall
 * copies mRequest's values into an MtopRequest and builder, and the anonymous callback maps the
 * outcome onto the caller's RequestCallback. The static helpers let that callback reach the
 * superclass's data manager and composeComponents.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.ultron.trade.data.request.a_2;
import com.alibaba.android.ultron.trade.data.request.c;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.datamodel.imp.ParseResponseHelper;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 通过 mtop 发送组件请求并重组组件
 */
public class ComponentRequestV1 extends a_2 {

    /**
     * Exposes the superclass field mDataManager so the response callback can hand it to
     * invokeComposeComponents.
     */
    public static DataManager2 getDataManager(ComponentRequestV1 request) {
        return request.mDataManager;
    }

    public static void invokeComposeComponents(ComponentRequestV1 request, DataManager2 dataManager,
                                               CartActionParams params) {
        request.composeComponents(dataManager, params);
    }

    public ComponentRequestV1(DataManager2 dataManager, Context context,
                              c requestParams) {
        super(dataManager, context, requestParams);
    }

    @Override
    public void sendRequest(final RequestCallback requestCallback, final CartActionParams params,
                            final Object componentInfo) {
        // With no request or an empty c() value, no call is built; the callback gets onError with
        // the false flag, the same flag the transport-error path uses.
        if (mRequest == null || TextUtils.isEmpty(mRequest.c())) {
            if (requestCallback != null) {
                requestCallback.onError(1, null, componentInfo, false, null);
            }
            return;
        }
        buildMtopCall(new MtopCallback() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext,
                                  BaseOutDo outDo) {
                // An absent response or body is still reported as success, but with null params,
                // so callers cannot assume components were recomposed.
                if (mtopResponse == null || mtopResponse.getBytedata() == null) {
                    if (requestCallback != null) {
                        requestCallback.onSuccess(1, mtopResponse, componentInfo, null, null);
                    }
                    return;
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(new String(mtopResponse.getBytedata()));
                    // The caller's params are reused when already of the parser's type, otherwise
                    // a new one is made with true; that one object goes to the helper,
                    // composeComponents and onSuccess.
                    com.taobao.android.ultron.datamodel.imp.a_2 realParams =
                        params instanceof com.taobao.android.ultron.datamodel.imp.a_2
                            ? (com.taobao.android.ultron.datamodel.imp.a_2) params
                            : new com.taobao.android.ultron.datamodel.imp.a_2(true);
                    ParseResponseHelper helper = new ParseResponseHelper(realParams);
                    helper.a(jsonObject);
                    // Components are recomposed only when a() returns true; a false result and any
                    // exception during parsing both end in onError with the true flag.
                    if (helper.a()) {
                        invokeComposeComponents(ComponentRequestV1.this, getDataManager(ComponentRequestV1.this), realParams);
                        if (requestCallback != null) {
                            requestCallback.onSuccess(1, mtopResponse, componentInfo, realParams, null);
                        }
                    } else {
                        if (requestCallback != null) {
                            requestCallback.onError(1, mtopResponse, componentInfo, true, null);
                        }
                    }
                } catch (Exception e) {
                    if (requestCallback != null) {
                        requestCallback.onError(1, mtopResponse, componentInfo, true, null);
                    }
                }
            }

            @Override
            public void onError(boolean systemError, int requestType,
                                MtopResponse mtopResponse, Object requestContext) {
                if (requestCallback != null) {
                    requestCallback.onError(1, mtopResponse, componentInfo, false, null);
                }
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError,
                                                     MtopResponse mtopResponse) {
                // No monitoring config is supplied for any response.
                return null;
            }
        }).build();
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
        // Data is set only for a non-null, non-empty map, serialized as JSON such as {"id":"1"};
        // otherwise the request body stays unset.
        if (param != null && !param.isEmpty()) {
            mtopRequest.setData(JSON.toJSONString(param));
        }
        MtopRequest3.Builder build =
            MtopRequestBuilder2.create(mtopRequest, mtopCallback);
        // A true h() selects POST and false selects GET; the configure calls then apply j(), i()
        // and g() in that order.
        build.setMethod(mRequest.h() ? MethodEnum.POST : MethodEnum.GET);
        build.configure(mRequest.j());
        build.configure(mRequest.i());
        build.configure(mRequest.g());
        return build;
    }
}
