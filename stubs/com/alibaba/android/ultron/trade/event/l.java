// Stand-in for the Ultron openUrl subscriber under its obfuscated name l: opens the "url" of the
// event's fields with its "params" (and "extraParams"); a is the request code a page may start for.
package com.alibaba.android.ultron.trade.event;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.b;

import hema.location.TradeEvent;

public class l extends c {

    protected int a = -1;

    @Override
    protected void onHandleEvent(TradeEvent event) {
        b idmEvent = getIDMEvent();
        JSONObject fields = idmEvent == null ? null : idmEvent.getFields();
        if (fields == null) {
            return;
        }
        a(fields.getString("url"), fields.getJSONObject("params"), fields.getString("extraParams"));
    }

    public void a(String url, JSONObject params, String extraParams) {
        a(url, params);
    }

    public void a(String url, JSONObject params) {
        if (TextUtils.isEmpty(url) || mContext == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
