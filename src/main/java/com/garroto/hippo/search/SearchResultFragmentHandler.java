/*
 * Handles the answers to the results page's goods searches. onSuccess passes each answer to a
 * SearchItemTask. handleSearchResponse drops stale answers, then either opens the keyword's direct
 * link or shows the parsed model and posts a card render task to the UI thread.
 */
package com.garroto.hippo.search;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.search.model.SearchModel;
import com.garroto.hippo.search.request.MtopWdkSearchItemRequest;

import hema.location.MtopCallback2;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The results page's answer to its goods searches: an answer to the latest request is read into a
 * SearchModel and shown; a keyword with a direct link opens that link instead. Answers to older
 * requests are dropped.
 */
public class SearchResultFragmentHandler implements MtopCallback2 {
    public final SearchResultFragment fragment;

    public SearchResultFragmentHandler(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
        // run() is called directly, so the task works on the thread that delivered the answer
        // rather than on a new one.
        new SearchItemTask(this, "search_item", requestType, requestContext, response).run();
    }

    @Override
    public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
        // An error is shown only while the page has a host and the failed request is the latest
        // one.
        if (SearchResultFragment.getHostActivity(fragment) != null
                && requestType == SearchResultFragment.getRequestId(fragment)) {
            fragment.showSearchError(response == null ? null : response.getRetMsg());
        }
    }

    public static void handleSearchResponse(SearchResultFragmentHandler handler, int index,
                                            MtopWdkSearchItemRequest request, MtopResponse response) {
        Activity host = SearchResultFragment.getHostActivity(handler.fragment);
        // Drops the answer once the page has no host, or when a newer request has replaced this
        // one: index 3 against request id 4 is discarded.
        if (host == null || index != SearchResultFragment.getRequestId(handler.fragment)) {
            return;
        }
        JSONObject data = response.getDataJsonObject() == null ? null
                : JSONObject.parseObject(response.getDataJsonObject().toString());
        SearchModel model = SearchModel.parse(data);
        // A direct link wins over listing, so the results are not shown and the link is handled on
        // the UI thread.
        if (model.adInfo != null && !TextUtils.isEmpty(model.adInfo.linkUrl)) {
            host.runOnUiThread(new AdClickRunnable(handler, index, model));
            return;
        }
        JSONObject page = request.getPageParam() == null ? null : JSONObject.parseObject(request.getPageParam());
        // A missing page parameter, or a pageNo that is absent and read as 0, counts as the first
        // page. {"pageNo":2} is a later page and gets RenderGoodsTask instead of
        // RenderCartGoodsTask.
        boolean firstPage = page == null || page.getIntValue("pageNo") <= 1;
        handler.fragment.showSearchResult(model, firstPage);
        host.runOnUiThread(firstPage
                ? new RenderCartGoodsTask(handler, "render_cart_goods", model.itemList)
                : new RenderGoodsTask(handler, "render_goods", model.itemList));
    }
}
