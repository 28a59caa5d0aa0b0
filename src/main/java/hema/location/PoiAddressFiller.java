/*
 * Decorates a PoiListCallback so that, on success, each POI has its address replaced by its full
 * address before the list is passed on; errors pass through unchanged. PoiSearch.searchPoiWrapped
 * puts it in front of the caller's callback.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class PoiAddressFiller implements PoiListCallback {
    public final PoiListCallback callback;

    public PoiAddressFiller(PoiListCallback callback) {
        this.callback = callback;
    }

    public static transient volatile IpChange $ipChange;

    @Override
    public void onPoiList(@NotNull List<? extends KPOIInfo> poiList) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, poiList});
            return;
        } else {
            PoiListCallback poiListCallback = this.callback;
            // Presized to the incoming list. The items are the same objects, changed in place by
            // setAddress, so the incoming list also shows the new addresses.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) poiList, 10));
            for (KPOIInfo poi : (Iterable<KPOIInfo>) poiList) {
                poi.setAddress(poi.getFullAddress());
                arrayList.add(poi);
            }
            poiListCallback.onPoiList((List<KPOIInfo>) arrayList);
        }
    }

    @Override
    public void onPoiError(@NotNull String code, @NotNull String message) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, code, message});
            return;
        } else {
            this.callback.onPoiError(code, message);
        }
    }
}
