/*
 * Asks for a page of recommendations using the current SearchParams as they stand (toRequest, so
 * the page offset does not move). It keeps only the goods the adapter does not already list and
 * passes them to the listener. The id of the latest request is stored, and both callbacks ignore
 * any answer whose request type differs from it or that arrives while the activity is finishing.
 * cancel moves the stored id on, so an answer still on its way no longer matches and is dropped.
 */
package hema.location;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.search.model.SearchModel;
import com.garroto.hippo.search.model.SearchServiceItem;
import com.garroto.hippo.search.request.SearchRequests;
import com.garroto.hippo.search.widget.list.GoodsListAdapter;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The recommendations under the results ("recommendSearch"): asks a page of them and hands the
 * goods the list does not show yet to the page's listener. cancel drops the answer of a request
 * still on its way.
 */
public class SearchResultController {
    private final Activity activity;
    private final ServiceItemView.ServiceItemListener listener;
    private int requestId;

    public SearchResultController(Activity activity, ServiceItemView.ServiceItemListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void requestRecommend(final SearchParams params, final GoodsListAdapter adapter) {
        // Captured when the request is sent: true for any page after the first, passed back with
        // the result.
        final boolean isFeed = params.getPageNo() > 0;
        requestId = SearchRequests.sendRequest(params.toRequest(), new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                if (requestType != requestId || activity.isFinishing()) {
                    return;
                }
                JSONObject data = response.getDataJsonObject() == null ? null
                        : JSONObject.parseObject(response.getDataJsonObject().toString());
                SearchModel model = SearchModel.parse(data);
                List<SearchServiceItem> items = new ArrayList<>();
                for (SearchServiceItem item : model.itemList) {
                    // Goods whose itemId the adapter already contains are skipped; with no
                    // adapter, every item is kept.
                    if (adapter == null || !adapter.contains(item.itemId)) {
                        items.add(item);
                    }
                }
                listener.onServiceItemsLoaded(items, model.hasMore, isFeed);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                if (requestType == requestId && !activity.isFinishing()) {
                    // A failure still reports back, with an empty list and hasMore false, so the
                    // page stops asking for more.
                    listener.onServiceItemsLoaded(new ArrayList<>(), false, isFeed);
                }
            }
        });
    }

    public void cancel() {
        // Only changes the id the callbacks compare against; the request itself still completes
        // and its answer is ignored.
        requestId++;
    }
}
