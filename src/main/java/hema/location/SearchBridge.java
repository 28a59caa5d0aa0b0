package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.search.model.ItemPageRefreshParams;
import com.garroto.hippo.search.model.SearchWord;
import com.garroto.hippo.search.model.SuggestWord;
import com.garroto.hippo.search.request.SearchRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Between a search input page and the server: suggestions for the typed text, the search main
 * page (scenes such as hot words and history, and the background keywords), and the history
 * scene's clearing. Answers go back to the page's SearchResultListener.
 *
 * Answer shapes read here: suggest data {"result": [word...], "utParams": {...}}; main page data
 * {"utParams": {...}, "scenes": [scene...], "bgKeyWords": scene}, a scene being
 * {"sceneType": ..., "data": {...}, "config": {...}} and the background keyword scene's data
 * holding its words under "bgKeyWords".
 */
public class SearchBridge {

    private final SearchResultView.SearchResultListener listener;

    public SearchBridge(SearchResultView.SearchResultListener listener) {
        this.listener = listener;
    }

    public void requestSuggestions(final String query, String shopIds, String channel, String extParam) {
        SearchRequests.querySearchSuggest(query, shopIds, channel, extParam, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                JSONObject data = dataOf(response);
                List<SuggestWord> words = new ArrayList<>();
                JSONArray items = data == null ? null : data.getJSONArray("result");
                if (items != null) {
                    words.addAll(items.toJavaList(SuggestWord.class));
                }
                listener.onSuggestLoaded(query, words, stringMap(data == null ? null : data.getJSONObject("utParams")));
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                listener.onSuggestLoaded(query, null, null);
            }
        });
    }

    /** Loads the search main page and hands its scenes and background keywords to the page. */
    public void refreshItemPage(ItemPageRefreshParams params) {
        SearchRequests.querySearchPage(params, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                JSONObject data = dataOf(response);
                if (data == null) {
                    return;
                }
                JSONObject bgKeyWords = data.getJSONObject("bgKeyWords");
                List<SearchWord> words = new ArrayList<>();
                JSONObject bgData = SearchTemplateUtils.getSceneData(bgKeyWords);
                JSONArray items = bgData == null ? null : bgData.getJSONArray("bgKeyWords");
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        words.add(new SearchWord(items.getJSONObject(i)));
                    }
                }
                listener.onResultLoaded(words, bgKeyWords);
                listener.onExtraLoaded(stringMap(data.getJSONObject("utParams")), data.getJSONArray("scenes"));
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                listener.onResultLoaded(null, null);
            }
        });
    }

    /** Loads the search main page for a caller that takes its scenes itself. */
    public void loadItemPage(ItemPageRefreshParams params, final SearchPageView.SuggestCallback callback) {
        SearchRequests.querySearchPage(params, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                JSONObject data = dataOf(response);
                JSONArray scenes = data == null ? null : data.getJSONArray("scenes");
                callback.onSuccess(scenes == null ? new JSONArray() : scenes);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                callback.onFail();
            }
        });
    }

    /**
     * Empties the history scene's words. The server builds that scene from the history words each
     * request sends, so the cleared local history keeps it empty.
     */
    public void clearHistory(JSONObject historyScene) {
        JSONObject data = SearchTemplateUtils.getSceneData(historyScene);
        if (data != null) {
            data.put("historyKeyWords", new JSONArray());
        }
    }

    private static JSONObject dataOf(MtopResponse response) {
        if (response == null || response.getDataJsonObject() == null) {
            return null;
        }
        return JSONObject.parseObject(response.getDataJsonObject().toString());
    }

    private static Map<String, String> stringMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                if (entry.getValue() != null) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return map;
    }
}
