/*
 * Fills the base list from the to-be-reviewed request. Every goods item of every order becomes a
 * row showing the order's creation time, so an order with three goods gives three rows. The row
 * count goes both to the host's tab title and back to the base class, which shows the empty text
 * when the count is 0.
 */
package com.garroto.hippo.comment.evaluation;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.evaluation.model.OrderListDTO;
import com.garroto.hippo.comment.evaluation.mtop.MtopWdkGalaxyCommentToBeReviewQueryRequest;
import com.garroto.hippo.comment.submitsuccess.model.CommentGoodsItem;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.EvaluationPageHost;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The "to review" tab: the goods of the user's orders that wait for a review, one row each; a tap
 * opens the order's review form. The number of goods goes to the host's tab title.
 */
public class CommentsNotYetFragment extends EvaluationListFragment {

    public CommentsNotYetFragment() {
    }

    public CommentsNotYetFragment(EvaluationPageHost host) {
        super(host);
    }

    @Override
    protected IMTOPDataObject createRequest() {
        return new MtopWdkGalaxyCommentToBeReviewQueryRequest();
    }

    @Override
    protected int bindData(JSONObject data) {
        int count = 0;
        JSONArray orders = data.getJSONArray("orderList");
        // A missing orderList, or an order without subOrderList, counts as empty, so such an
        // answer gives 0 rows and the empty text.
        for (OrderListDTO order : orders == null ? new ArrayList<OrderListDTO>() : orders.toJavaList(OrderListDTO.class)) {
            for (CommentGoodsItem goods : order.subOrderList == null ? new ArrayList<CommentGoodsItem>() : order.subOrderList) {
                // Each row opens its order's review form under REQUEST_EVALUATE, and the base
                // reloads this list when that result comes back with RESULT_OK.
                addRow(goods.picUrl, goods.title, order.orderCreateTime, R.string.comment_action)
                        .setOnClickListener(v -> NavBuilder.from(host.getActivity()).startForResult(REQUEST_EVALUATE)
                                .openString("https://web.shop.example/evaluate?orderid=" + order.bizOrderId));
                count++;
            }
        }
        // The count is reported on every successful load, so the title follows reloads. A failed
        // load never reaches bindData, so the last reported count stays.
        host.onCountUpdated(this, count);
        return count;
    }

    @Override
    protected int getEmptyText() {
        return R.string.evaluation_empty_pending;
    }

    public void refresh(boolean showLoading) {
        // Runs the same request again and rebuilds the rows.
        load();
    }
}
