package hema.location;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.search.model.SearchModel;
import com.garroto.hippo.search.model.SearchServiceItem;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A goods search's answer read for its page: the request id, the answer's data, its goods and
 * whether more follow; or the id of a request that failed. It also holds the contracts between
 * the map address page and its presenter (MapAddressPresenter), which the first commit names
 * SearchCallback.View and SearchCallback.Listener.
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

    /** What the map presenter shows on the page. */
    public interface View {
        Activity getContext();

        void controlTipView(boolean tipShown);

        void updateSearchHint(String hint);

        void destroyView();

        void showEmptyTip();

        void updatePoiData(List<KPoi> list);

        void updateTitle(Object poi, Object geoCode);

        void showSuggestBtn();

        void hideSuggestBtn();
    }

    /** The page: its answers to a switch and to the search box's suggestion entrance. */
    public interface Listener extends View {
        void onPoiSwitched(MtopResponse response, KPoi poi, KShopDecideEntity decideEntity);

        boolean shallChooseAddressTypeWhenMultiServices(KShopDecideEntity decideEntity, List<KShopGroupEntity> groups);

        void onSuggestButtonClick();

        boolean isSuggestEntranceEnabled();

        int getMapViewStyle();
    }
}
