/*
 * Completion wrapper for searchPoi, with the same steps as PoiBatchDoneCallback: it drops its
 * searcher from the dispatcher's pending set on success or error, then forwards the result
 * unchanged.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo;

import java.util.List;


import org.jetbrains.annotations.NotNull;

public final class PoiListDoneCallback implements PoiListCallback {
    /**
     * Must be the same instance the dispatcher added to the pending set, since the set finds it by
     * equals and hashCode.
     */
    public final PoiSearch searcher;
    public final PoiListCallback callback;
    
    public PoiListDoneCallback(PoiSearch poiSearch, PoiListCallback poiListCallback) {
        this.searcher = poiSearch;
        this.callback = poiListCallback;
    }
    
    public static transient volatile IpChange $ipChange;
    
    @Override
    public void onPoiList(@NotNull List<? extends KPOIInfo> poiList) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, poiList});
            return;
        }
        PoiSearchDispatcher.getPending().remove(this.searcher);
        this.callback.onPoiList(poiList);
    }
    
    @Override
    public void onPoiError(@NotNull String code, @NotNull String message) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, code, message});
            return;
        }
        PoiSearchDispatcher.getPending().remove(this.searcher);
        this.callback.onPoiError(code, message);
    }
}
