/*
 * Static helpers that each build one MTOP request object, fill it from their arguments, wrap it
 * with the caller's MtopCallback2 through MtopRequestBuilder2 and start it, so results reach the
 * caller only through that callback. Two helpers choose between two API names from the
 * AppInstallChecker state. Most helpers tag the builder with a numeric request type, and some also
 * set the pay code page name. Every method first reads the static $ipChange hook; when it is set,
 * the call goes to its ipc$dispatch with the arguments boxed in an Object array, and the local
 * body does not run.
 */
package com.garroto.hippo.order.network.pay;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.pay.mtop.MtopAliPayVerifyRequest;

import hema.location.AppContextHolder;
import hema.location.AppInstallChecker;
import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;
import hema.location.RequestBinder;

import org.json.JSONObject;

public class AlipayRequests {
    /**
     * Hook read at the start of each method; while it is null, the local request-building path
     * runs.
     */
    public static transient volatile IpChange $ipChange;

    public static void queryPageConfig(MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The page config request is started as built, with no request type or page name set
            // here.
            MtopRequestBuilder2.build(new MtopWdkAlipayPageConfigRequest(), mtopCallback2).startRequest();
        } else {
            ipChange.ipc$dispatch("696e05ad", new Object[]{mtopCallback2});
        }
    }

    public static void getAlipayAccount(long userId, MtopCallback2 mtopCallback2, boolean bindPayCodePage) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MtopWdkAlipayAccountGetRequest mtopWdkAlipayAccountGetRequest = new MtopWdkAlipayAccountGetRequest();
            mtopWdkAlipayAccountGetRequest.setUserId(userId);
            // The wdk API name is used when either the isInstalled() check or the static installed
            // flag is true; the hema name applies only when both are false.
            if (AppInstallChecker.isInstalled() || AppInstallChecker.installed) {
                mtopWdkAlipayAccountGetRequest.setAPI_NAME("mtop.wdk.alipay.account.get");
            } else {
                mtopWdkAlipayAccountGetRequest.setAPI_NAME("mtop.hema.pay.alipay.account.get");
            }
            MtopRequestBuilder2 builder = MtopRequestBuilder2.build(mtopWdkAlipayAccountGetRequest, mtopCallback2);
            builder.setRequestType(1);
            // The page name is attached only when the call comes from the pay code page; otherwise
            // the builder is left without one.
            if (bindPayCodePage) {
                builder.setPageName("com.garroto.hippo.pay.PayCodeActivity");
            }
            builder.startRequest();
            return;
        }
        ipChange.ipc$dispatch("3fcd4a53", new Object[]{new Long(userId), mtopCallback2, new Boolean(bindPayCodePage)});
    }

    public static void doPay(long orderId, String appName, String code, MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MtopWdkOrderDoPayRequest mtopWdkOrderDoPayRequest = new MtopWdkOrderDoPayRequest();
            // The numeric order id is sent as its decimal string, e.g. 123456 becomes "123456".
            mtopWdkOrderDoPayRequest.setOrderId(orderId + "");
            mtopWdkOrderDoPayRequest.setAppName(appName);
            mtopWdkOrderDoPayRequest.setCode(code);
            MtopRequestBuilder2 builder = MtopRequestBuilder2.build(mtopWdkOrderDoPayRequest, mtopCallback2);
            // The builder is bound to the application context from AppContextHolder before the
            // request starts; no other helper here does this.
            RequestBinder.bind(AppContextHolder.getContext(), builder);
            builder.startRequest();
            return;
        }
        ipChange.ipc$dispatch("92385fb5", new Object[]{new Long(orderId), appName, code, mtopCallback2});
    }

    public static void signForOpenPay(long status, String sid, String userId, MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MtopWdkMatrixAlipaySignforopenpayRequest mtopWdkMatrixAlipaySignforopenpayRequest = new MtopWdkMatrixAlipaySignforopenpayRequest();
            mtopWdkMatrixAlipaySignforopenpayRequest.setUserId(userId + "");
            mtopWdkMatrixAlipaySignforopenpayRequest.setSid(sid);
            mtopWdkMatrixAlipaySignforopenpayRequest.setStatus(status);
            // The request type follows the status: 1 maps to 2, and any other value, e.g. 0, maps
            // to 3.
            int i = status == 1 ? 2 : 3;
            // This is the same choice as in the account query but with the test inverted: the hema
            // name is used only when both install checks are false.
            if (!AppInstallChecker.isInstalled() && !AppInstallChecker.installed) {
                mtopWdkMatrixAlipaySignforopenpayRequest.setAPI_NAME("mtop.hema.pay.alipay.signforopenpay");
            } else {
                mtopWdkMatrixAlipaySignforopenpayRequest.setAPI_NAME("mtop.wdk.matrix.alipay.signforopenpay");
            }
            // Unlike getAlipayAccount, the pay code page name is always set here, and the type
            // chosen above is applied in the same chain before starting.
            MtopRequestBuilder2.build(mtopWdkMatrixAlipaySignforopenpayRequest, mtopCallback2).setPageName("com.garroto.hippo.pay.PayCodeActivity").setRequestType(i).startRequest();
            return;
        }
        ipChange.ipc$dispatch("83e205d4", new Object[]{new Long(status), sid, userId, mtopCallback2});
    }

    public static void verifyAlipay(JSONObject verifyData, MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MtopAliPayVerifyRequest mtopAliPayVerifyRequest = new MtopAliPayVerifyRequest();
            // A null verifyData leaves the verify string unset; otherwise the whole JSON object is
            // serialized with toString().
            if (verifyData != null) {
                mtopAliPayVerifyRequest.setVerifyString(verifyData.toString());
            }
            MtopRequestBuilder2 builder = MtopRequestBuilder2.build(mtopAliPayVerifyRequest, mtopCallback2);
            builder.setRequestType(4);
            builder.startRequest();
            return;
        }
        ipChange.ipc$dispatch("726de19b", new Object[]{verifyData, mtopCallback2});
    }

    public static void getPayCode(long userId, MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Request type 5 is set, and the request keeps the defaults from its own class, with
            // no setter called here.
            MtopRequestBuilder2 builder = MtopRequestBuilder2.build(new MtopWdkPayCodeGetRequest(), mtopCallback2);
            builder.setRequestType(5);
            builder.startRequest();
            return;
        }
        ipChange.ipc$dispatch("1292fca1", new Object[]{new Long(userId), mtopCallback2});
    }
}
