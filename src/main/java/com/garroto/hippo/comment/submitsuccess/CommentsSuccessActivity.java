/*
 * Shows a local thanks title at once, then asks the server for the success page, using the order
 * id, rate ids and rate-task flag from the intent and the logged-in user's id. A successful answer
 * may replace the title and fills the line that counts the orders still pending; a failed one only
 * blanks that line.
 */
package com.garroto.hippo.comment.submitsuccess;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.comment.submitsuccess.mtop.MtopWdkMatrixCommentsSuccessRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.StringCodec;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The page after a review is sent: it says the review is in and, from the success answer
 * (mtop.wdk.galaxy.comment.success.ntxd: its "thanks" title and the orders still waiting for a
 * review), what comes next.
 */
public class CommentsSuccessActivity extends TrackFragmentActivity {

    private TextView thanksView;
    private TextView pendingView;

    @Override
    public String getPageName() {
        return "Page_EvaluateSuccess";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_success);
        thanksView = findViewById(R.id.comment_success_title);
        pendingView = findViewById(R.id.comment_success_pending);
        // A count of 2, for example, picks the counting string formatted with 2; a missing extra
        // or 0 picks the plain title.
        int goodCount = getIntent().getIntExtra("goodCommentCount", 0);
        String title = goodCount > 0
                ? getString(R.string.comment_success_good_count, goodCount)
                : getString(R.string.comment_success_title);
        thanksView.setText(title);
        // The title is set before the request, so the page keeps a title even when the request
        // fails.
        requestSuccessPage();
    }

    private void requestSuccessPage() {
        MtopWdkMatrixCommentsSuccessRequest request = new MtopWdkMatrixCommentsSuccessRequest();
        // The order id arrives as a string and is parsed with 0 as the fallback.
        request.setOrderId(StringCodec.parseLongOr(getIntent().getStringExtra("orderId"), 0L));
        request.setRateIds(getIntent().getStringExtra("rateIds"));
        request.setIsRateTask(getIntent().getBooleanExtra("isRateTask", false));
        request.setUserId(HMLogin.getUserId());
        MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                // getDataJsonObject may give null; showSuccessPage returns early in that case.
                showSuccessPage(response.getDataJsonObject());
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                // On failure the local title stays and the pending line is emptied.
                pendingView.setText("");
            }
        }).execute();
    }

    private void showSuccessPage(JSONObject data) {
        // The answer can arrive after the page has started closing, so such an answer is ignored.
        if (data == null || isFinishing()) {
            return;
        }
        String thanks = data.optString("title");
        // optString gives an empty string for a missing title, which keeps the local title.
        if (!TextUtils.isEmpty(thanks)) {
            thanksView.setText(thanks);
        }
        JSONArray pending = data.optJSONArray("pendingComments");
        // A missing array counts as 0. Three entries show the pending string with 3, and 0 empties
        // the line.
        int count = pending == null ? 0 : pending.length();
        pendingView.setText(count > 0 ? getString(R.string.comment_success_pending, count) : "");
    }
}
