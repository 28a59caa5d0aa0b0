package com.garroto.hippo.base.order;

import android.app.Activity;

import com.garroto.hippo.base.IModuleProvider;

/** The order module as the push channel reaches it: an order message's extra info (JSON) to act on. */
public interface IOrderProvider extends IModuleProvider {

    void handlePushExtInfo(Activity activity, String extInfo);
}
