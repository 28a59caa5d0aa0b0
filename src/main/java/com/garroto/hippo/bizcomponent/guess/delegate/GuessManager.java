package com.garroto.hippo.bizcomponent.guess.delegate;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.search.model.SearchModel;
import com.garroto.hippo.search.request.MtopWdkSearchItemRequest;
import com.garroto.hippo.search.request.SearchRequests;
import com.garroto.hippo.search.widget.list.GoodsListView;

import hema.location.MtopCallback2;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * "Guess you like" under a goods list: asks the goods search for goods that fit the list's
 * collocation context (what the cart still lacks for a coupon or activity) and lists them under
 * the list's goods.
 */
public class GuessManager {
    private static final GuessManager INSTANCE = new GuessManager();

    private GoodsListView listView;

    public static GuessManager getInstance() {
        return INSTANCE;
    }

    public void bindListView(GoodsListView listView) {
        this.listView = listView;
    }

    public void requestGuess() {
        final GoodsListView target = listView;
        if (target == null || target.getCollocationReqContext() == null) {
            return;
        }
        MtopWdkSearchItemRequest request = new MtopWdkSearchItemRequest();
        request.setSearchType("guess");
        request.setExtParam(target.getCollocationReqContext().toJSONString());
        SearchRequests.sendRequest(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                JSONObject data = response.getDataJsonObject() == null ? null
                        : JSONObject.parseObject(response.getDataJsonObject().toString());
                target.setWantBuyList(SearchModel.parse(data).itemList, false);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
            }
        });
    }
}
