/*
 * Forwards each Message arriving on the given Looper to the held fragment, chosen by msg.what: 1
 * and 4 cast msg.obj to JSONObject, 2, 3 and 5 call methods without arguments, and 6 passes the
 * whole Message. Messages are dropped while fragment is null, and what values outside 1 to 6 are
 * ignored.
 */
package com.garroto.hippo.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

public class PayCodeHandler extends Handler {

    public PayCodeAliFragment fragment;

    public PayCodeHandler(Looper looper, PayCodeAliFragment myFragment) {
        super(looper);
        fragment = myFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                fragment.onBarCodeInitSuccess((JSONObject) msg.obj);
                break;
            case 2:
                fragment.onBarCodeInitFailed();
                break;
            case 3:
                fragment.refreshBarCode();
                break;
            case 4:
                fragment.onUserRegistCompleted((JSONObject) msg.obj);
                break;
            case 5:
                fragment.onUserRegistUncompleted();
                break;
            case 6:
                fragment.initAlipaySdk(msg);
                break;
        }
    }
}
