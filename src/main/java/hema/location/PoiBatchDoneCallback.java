/*
 * Completion wrapper for searchPoiRaw: on either outcome it first removes its searcher from
 * PoiSearchDispatcher's pending set, then forwards the list or error unchanged to the wrapped
 * callback.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo;

import java.util.List;


import org.jetbrains.annotations.NotNull;

public final class PoiBatchDoneCallback implements PoiListCallback {
    public final PoiListCallback callback;
    public final PoiSearch searcher;

    public PoiBatchDoneCallback(PoiSearch searcherArg, PoiListCallback callback) {
        super();
        this.callback = callback;
        this.searcher = searcherArg;
    }

    public static transient volatile IpChange $ipChange;

    @Override
    public void onPoiList(@NotNull List<? extends KPOIInfo> poiList) {
       IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, poiList});
            return;
        } else {
            // Removal comes before forwarding, so the searcher leaves the set even if the
            // downstream callback throws. A second removal of the same searcher does nothing.
            PoiSearchDispatcher.getPending().remove(this.searcher);
            this.callback.onPoiList(poiList);
        }
    }

    @Override
    public void onPoiError(@NotNull String code, @NotNull String message) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, code, message});
            return;
        } else {
            PoiSearchDispatcher.getPending().remove(this.searcher);
            this.callback.onPoiError(code, message);
        }
    }
}
