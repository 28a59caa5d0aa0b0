package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.search.model.SearchModel;
import com.garroto.hippo.search.model.SearchServiceItem;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A goods search's answer read for its page: the request id, the answer's data, its goods and
 * whether more follow; or the id of a request that failed.
 */
public abstract class SearchCallback implements MtopCallback2 {

    public abstract void onSuccess(int id, JSONObject data, List<SearchServiceItem> items, boolean hasMore);

    public abstract void onError(int id);

    @Override
    public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
        JSONObject data = response.getDataJsonObject() == null ? null
                : JSONObject.parseObject(response.getDataJsonObject().toString());
        SearchModel model = SearchModel.parse(data);
        onSuccess(requestType, data, model.itemList, model.hasMore);
    }

    @Override
    public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
        onError(requestType);
    }
}
