/*
 * Receives WeChat payment results. The launching or newly delivered intent goes to PayResultRouter
 * together with this activity, which is the IWXAPIEventHandler. onResp turns a PayResp into a
 * PayEvent on the default EventBus, then reports success or failure to the registered pay callback
 * and finishes.
 */
package com.quadaren.txd.retail.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.garroto.hippo.base.pay.IPayProvider;
import com.garroto.hippo.base.pay.PayCallback;
import com.garroto.hippo.order.PayEvent;

import de.greenrobot.event.EventBus;

import hema.location.AppContextHolder;
import hema.location.PayResultRouter;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private final String channelName = "微信支付";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayResultRouter.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent before it is routed.
        setIntent(intent);
        PayResultRouter.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        EventBus.getDefault().post(new PayEvent("", 4, null));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (!(baseResp instanceof PayResp)) {
            return;
        }
        String ids = "";
        JSONObject results = new JSONObject();
        // extData is parsed as JSON to read bizOrderIds. A parse failure is swallowed so the event
        // and callback still run, with ids left empty.
        try {
            results = JSONObject.parseObject(((PayResp)baseResp).extData);
            ids = results.getString("bizOrderIds");
        } catch (Exception e) {
        }
        EventBus.getDefault().post(new PayEvent(ids, 5, results));
        IPayProvider payProvider = ServiceLocator.getInstance().getService(IPayProvider.class);
        // Without a provider, the method returns before finish().
        if (payProvider == null) {
            return;
        }
        PayCallback callback = payProvider.getPayCallback();
        if (callback != null) {
            // errCode 0 is WeChat's success code; any other value goes to onFailure.
            if (baseResp.errCode == 0) {
                callback.onSuccess(AppContextHolder.getContext(), results);
            } else {
                callback.onFailure(AppContextHolder.getContext(), results);
            }
        }
        this.finish();
    }

}
