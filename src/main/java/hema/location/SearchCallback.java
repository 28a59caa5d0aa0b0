package hema.location;

import android.app.Activity;

import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/** The contracts between the map address page and its presenter (MapAddressPresenter). */
public interface SearchCallback {

    /** What the map presenter shows on the page. */
    interface View {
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
    interface Listener extends View {
        void onPoiSwitched(MtopResponse response, KPoi poi, KShopDecideEntity decideEntity);

        boolean shallChooseAddressTypeWhenMultiServices(KShopDecideEntity decideEntity, List<KShopGroupEntity> groups);

        void onSuggestButtonClick();

        boolean isSuggestEntranceEnabled();

        int getMapViewStyle();
    }
}
