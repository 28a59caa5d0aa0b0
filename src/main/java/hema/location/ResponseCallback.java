/*
 * Receives a response either with its parsed data object or with a success flag.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 接口回调
 */
public interface ResponseCallback {

    void onDataLoaded(MtopResponse response, JSONObject dataObj);

    void onStatusLoaded(MtopResponse response, boolean success);

}
