package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.MtopResponse;

/** The page a search presenter answers: a page of results (with the answer's data and whether more pages follow), or the failure of a page. */
public interface SearchHost {
    void onSearchSuccess(JSONArray results, JSONObject data, int page, boolean hasMore);

    void onSearchError(MtopResponse response, int page);
}
