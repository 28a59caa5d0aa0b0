package com.garroto.hippo.growth.network;

import mtopsdk.mtop.domain.MtopResponse;

/** Answer of a growth request: the response on success, the failed response otherwise. */
public interface ResponseCallback {

    void onSuccess(Object response);

    void onError(MtopResponse response);
}
