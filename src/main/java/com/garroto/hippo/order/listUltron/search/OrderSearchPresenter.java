/*
 * Adds keyword search to the order list presenter. setKeyword stores the word, and each loadPage
 * call sends one session-bound request for that page. The outcome goes to the SearchHost tagged
 * with the page number, so the host can tell replies apart. The keyword is read only when loadPage
 * builds the request, so it must be set first.
 */
package com.garroto.hippo.order.listUltron.search;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.order.listUltron.OrderListPresenter;
import com.garroto.hippo.order.listUltron.OrderListView;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.RequestBinder;
import hema.location.SearchHost;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The order search results' presenter: the order cards' events as on the order list, and the pages
 * of orders matching a keyword (mtop.hema.trade.order.search: keyword, pageIndex, pageSize 10; the
 * answer's data.data holds orderList, pageNo and hasMore, as the list's does; the first commit names
 * no API).
 */
public class OrderSearchPresenter extends OrderListPresenter {
    private final Context context;
    private final SearchHost host;
    private String keyword;

    public OrderSearchPresenter(Context context, String bizType, OrderListView view, SearchHost host) {
        super(context, bizType, view);
        this.context = context;
        this.host = host;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The page is sent unchanged as pageIndex, and the same value is handed back with the outcome;
     * whether counting starts at 0 or 1 is decided by the caller.
     */
    public void loadPage(final int page) {
        Map<String, Object> data = new HashMap<>();
        data.put("keyword", keyword);
        data.put("pageIndex", page);
        data.put("pageSize", 10);
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.hema.trade.order.search");
        request.setVersion("1.0");
        request.setNeedSession(true);
        request.setData(JSON.toJSONString(data));
        MtopRequestBuilder2 builder = MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                // The raw response bytes are parsed instead of the result object, and new
                // String(byte[]) decodes them with the platform default charset.
                JSONObject body = JSON.parseObject(new String(response.getBytedata()));
                // The answer sits two levels deep, at body.data.data. A missing body, outer data
                // or inner data all yield null here rather than an exception.
                JSONObject answer = body == null || body.getJSONObject("data") == null ? null : body.getJSONObject("data").getJSONObject("data");
                // A reply without that inner object is reported through onSearchError, the same
                // call used for a failed request.
                if (answer == null) {
                    host.onSearchError(response, page);
                    return;
                }
                // A missing hasMore reads as false through getBooleanValue. The whole answer is
                // also passed on, so the host can read pageNo itself.
                host.onSearchSuccess(answer.getJSONArray("orderList"), answer, page, answer.getBooleanValue("hasMore"));
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                host.onSearchError(response, page);
            }
        });
        RequestBinder.bind(context, builder);
        builder.build();
    }
}
