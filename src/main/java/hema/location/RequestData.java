package hema.location;

import com.alibaba.android.ultron.trade.data.request.c;

/**
 * The cart's two request settings made from the page's intent: the query (build) request that
 * loads the cart and the update (adjust) request that sends a change.
 */
public class RequestData {
    private c queryRequest;
    private c updateRequest;

    public void setQueryRequest(c queryRequest) {
        this.queryRequest = queryRequest;
    }

    public void setUpdateRequest(c updateRequest) {
        this.updateRequest = updateRequest;
    }

    public c getBuildRequest() {
        return queryRequest;
    }

    public c getAdjustRequest() {
        return updateRequest;
    }
}
