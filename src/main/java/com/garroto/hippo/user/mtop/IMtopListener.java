package com.garroto.hippo.user.mtop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Answer of a request sent through MtopHelper: onSuccess with the response's data parsed into T,
 * onError for a refused or failed request, then onFinish in both cases.
 */
public interface IMtopListener<T> {
    void onSuccess(int type, MtopResponse mtopResp, BaseOutDo baseOutDo, Object pojo, T data);

    void onError(int type, MtopResponse mtopResp, Object pojo);

    void onFinish(int type, MtopResponse mtopResp, Object pojo);
}
