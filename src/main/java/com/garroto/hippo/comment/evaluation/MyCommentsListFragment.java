/*
 * Fills the base list from the my-review request's rateList. Rows pass an action text of 0, so
 * they have no button and no click handler. The count is only returned to the base class and is
 * not reported to the host.
 */
package com.garroto.hippo.comment.evaluation;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.evaluation.mtop.MtopWdkGalaxyCommentMyQueryRequest;

import hema.location.EvaluationPageHost;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** The "reviewed" tab: the reviews the user wrote, one row each (the goods, the review's text and date). */
public class MyCommentsListFragment extends EvaluationListFragment {

    public MyCommentsListFragment() {
    }

    public MyCommentsListFragment(EvaluationPageHost host) {
        super(host);
    }

    @Override
    protected IMTOPDataObject createRequest() {
        return new MtopWdkGalaxyCommentMyQueryRequest();
    }

    @Override
    protected int bindData(JSONObject data) {
        int count = 0;
        JSONArray rates = data.getJSONArray("rateList");
        // A missing rateList counts as empty. Every entry is cast to JSONObject, so a non-object
        // entry would throw here.
        for (Object entry : rates == null ? new JSONArray() : rates) {
            JSONObject rate = (JSONObject) entry;
            // The row text joins the content and rateTime with two spaces. String concatenation
            // turns a missing field into the text "null".
            addRow(rate.getString("picUrl"), rate.getString("title"), rate.getString("content") + "  " + rate.getString("rateTime"), 0);
            count++;
        }
        return count;
    }

    @Override
    protected int getEmptyText() {
        return R.string.evaluation_empty_mine;
    }

    public void refresh() {
        // Runs the request again and rebuilds the rows.
        load();
    }
}
