/*
 * Requests recommended items for one product and forwards the outcome to a RecommendSink. init
 * must supply the activity and sink before requestRecommend. A loading flag drops calls made while
 * a request is in flight, and both the success and error callbacks clear it. Any failure or empty
 * item list ends in onEmpty; otherwise the raw data object goes to onData.
 */
package hema.location;

import android.app.Activity;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.bizcomponent.guess.bean.MelonRecommendResult;
import com.garroto.hippo.bizcomponent.guess.request.RecommendListener;
import com.garroto.hippo.bizcomponent.guess.request.RecommendRequest;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class GuessRecommender {
    private RecommendSink callback;
    private Activity activity;

    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Last request id reported by a successful response.
     */
    private String requestId;

    public void init(Activity activity, RecommendSink callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestRecommend(DetailItemModel model, String itemSource) {
        // Ignored rather than queued, so only the first of overlapping calls produces a callback.
        if (loading) {
            return;
        }
        long itemId = model.getItemId();
        List<String> itemIdList = new ArrayList<>();
        itemIdList.add(String.valueOf(itemId));

        loading = true;
        ILocationProvider locationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        // Prefers shop ids from the location service when it is registered; otherwise falls back
        // to the model's single shopId.
        String shopIds = locationProvider != null ? locationProvider.getShopIds() : String.valueOf(model.shopId);
        new RecommendRequest.RecommendRequestBuilder(activity, "addCollocationCard")
                .shopIds(shopIds)
                .itemIds(String.valueOf(itemId))
                .refresh(true)
                .spm("a211289.8208021.item.1")
                .listener(new RecommendListener() {
                    @Override
                    public void onSuccess(MelonRecommendResult result, int errorCode, String requestId) {
                        GuessRecommender.this.requestId = requestId;
                        loading = false;
                        if (result != null) {
                            // Global tracking params are applied whenever a result arrives, even
                            // if its item list turns out empty.
                            UtTracker.setGlobalParam(activity,"Page_Detail",result.hmGlobalParam);
                        }
                        // Treated as empty when the result, its data, or the data's itemList array
                        // is missing or empty.
                        if (result == null || result.data == null|| CollectionUtils.isEmpty(result.data.getJSONArray("itemList"))) {
                            callback.onEmpty();
                        } else {
                            callback.onData(result.data);
                        }
                    }

                    @Override
                    public void onError(boolean succ, int requestType, MtopResponse response, Object errorMsg) {
                        loading = false;
                        callback.onEmpty();
                    }
                })
                .execute();

    }
}
