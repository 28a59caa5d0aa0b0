package com.garroto.hippo.order.network;

import hema.location.MtopCallback2;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/** An order request's listener that handles only what it overrides; the other answer is dropped. */
public abstract class SimpleMtopListener implements MtopCallback2 {

    @Override
    public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
    }

    @Override
    public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
    }
}
