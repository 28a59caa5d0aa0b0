package com.garroto.hippo.cart2.cache;

import com.garroto.hippo.base.login.HMLogin;
import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.CartHelper;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The cart's cached answer: the last cart answer read, whose user it belongs to, and its empty-cart
 * component, so an emptied list can show the empty state without a request.
 */
public class HMCartCacheHelper {
    public static final HMCartCacheHelper INSTANCE = new HMCartCacheHelper();

    private MtopResponse cachedResponse;
    private long cachedUserId;

    /** Keeps the last cart answer, for the signed-in user. */
    public void updateCacheMtopResponse(MtopResponse response) {
        if (response != null && response.isApiSuccess()) {
            cachedResponse = response;
            cachedUserId = HMLogin.getUserId();
        }
    }

    /** Whether the cached answer belongs to the user signed in now. */
    public boolean isSameUser() {
        return cachedResponse != null && cachedUserId == HMLogin.getUserId();
    }

    /** The empty-cart component ("hemaEmpty") of the cached answer; null without one. */
    public IDMComponent getCartEmptyCache() {
        if (cachedResponse == null) {
            return null;
        }
        com.taobao.android.ultron.datamodel.imp.a_2 context = CartHelper.buildUltronData(cachedResponse);
        if (context == null || context.getComponents() == null) {
            return null;
        }
        for (IDMComponent component : context.getComponents()) {
            if ("hemaEmpty".equals(component.getTag())) {
                return component;
            }
        }
        return null;
    }

    /** Drops the cached answer (the address changed, so it no longer fits). */
    public void cleanAsyncDataCache() {
        cachedResponse = null;
        cachedUserId = 0;
    }
}
