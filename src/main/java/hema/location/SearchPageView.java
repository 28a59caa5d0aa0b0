/*
 * Declares what a search page offers its helpers: shop ids and source, applying a word, reloading,
 * showing loading, finishing, event tracking, and fetching suggestions whose result arrives
 * through SuggestCallback as either a non-null JSON array or a failure.
 */
package hema.location;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.search.model.SearchWord;

/**
 * 描述	搜索页面本功能接口
 *
 */

public interface SearchPageView {
    String getShopIds();
    String getSource();
    void applyWord(SearchWord word);
    void finish();
    boolean hasResults();
    void reloadPage();
    void fetchSuggest(SuggestCallback callback);
    void trackEvent(String eventName, String keyword);
    void trackEventWithArgs(String eventName, String keyword, JSONObject object);
    TrackFragmentActivity getTrackActivity();
    void showLoading();

    interface SuggestCallback {

        void onSuccess(@NonNull JSONArray searchResult);
        void onFail();
    }


}
