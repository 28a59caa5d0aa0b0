package com.garroto.hippo.user.mtop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Answer of a user-centre request: onSuccess with the parsed body and its data, onError for a
 * refused request, onSystemError for a network or gateway failure.
 */
public interface MtopCallback<T> {
    void onSuccess(int actionType, MtopResponse response, BaseOutDo data, Object reserved, T resData);

    void onError(int actionType, MtopResponse response, Object reserved);

    void onSystemError(int actionType, MtopResponse response, Object reserved);
}
