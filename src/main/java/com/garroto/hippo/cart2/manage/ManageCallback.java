package com.garroto.hippo.cart2.manage;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The cart manage page, told by its manager: the manage data loaded or failed (showError: the
 * first load), a part changed (-1 everything, 1 the list, 2 the footer) and loading shown or hidden.
 */
public interface ManageCallback {
    void onDataLoaded(MtopResponse response, JSONObject data);

    void onLoadFailed(MtopResponse response, boolean showError);

    void onDataChanged(int part, JSONObject data);

    void showLoading(boolean loading);
}
