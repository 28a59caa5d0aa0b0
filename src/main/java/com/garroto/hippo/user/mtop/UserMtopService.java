/*
 * Builds the user centre's requests by hand and adapts RemoteBusiness's listener to MtopCallback.
 * Unlike MtopHelper, the gateway parses the body into the output class passed to startRequest.
 * onError and onSystemError stay separate, so callers can tell a refused request from a network or
 * gateway failure.
 */
package com.garroto.hippo.user.mtop;

import com.garroto.hippo.user.mtop.logout.MtopWdkUserAccountLogoutResponse;
import com.garroto.hippo.user.mtop.logout.MtopWdkUserAccountLogoutResponseData;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The user centre's requests.
 */
public final class UserMtopService {

    private UserMtopService() {
    }

    /** Deletes the signed-in user's account (mtop.wdk.user.account.logout). */
    public static void logoutAccount(final MtopCallback<MtopWdkUserAccountLogoutResponseData> callback) {
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.wdk.user.account.logout");
        request.setVersion("1.0");
        request.setNeedEcode(true);
        // Marked as needing a session, so the signed-in user's session goes with the request. The
        // body carries no parameters.
        request.setNeedSession(true);
        request.setData("{}");
        RemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int type, MtopResponse response, BaseOutDo data, Object context) {
                // If the parsed body is not the expected class, for example when it is null,
                // resData is null, so callbacks must null-check it.
                callback.onSuccess(type, response, data, context,
                        data instanceof MtopWdkUserAccountLogoutResponse ? ((MtopWdkUserAccountLogoutResponse) data).getData() : null);
            }

            @Override
            public void onError(int type, MtopResponse response, Object context) {
                callback.onError(type, response, context);
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
                callback.onSystemError(type, response, context);
            }
        }).startRequest(0, MtopWdkUserAccountLogoutResponse.class);
    }
}
