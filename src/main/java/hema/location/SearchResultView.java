package hema.location;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.search.model.SearchWord;
import com.garroto.hippo.search.model.SuggestWord;

import java.util.List;
import java.util.Map;

/**
 * 描述	Search result view
 *
 */

public interface SearchResultView {




    /**
     * Only onExtraLoaded and getActivity must be implemented. The other two are no-op defaults,
     * so ignored events are silently dropped.
     */
    interface SearchResultListener {
        void onExtraLoaded(Map<String, String> result, JSONArray extra);

        default void onSuggestLoaded(String word, List<SuggestWord> suggests, Map<String, String> extra) {}

        default void onResultLoaded(List<SearchWord> words, JSONObject result) {}

        Activity getActivity();
    }


}
