/*
 * Completion wrapper for searchPoiById: removes its searcher from the dispatcher's pending set,
 * then forwards the POI detail or the error unchanged to the caller's PoiDetailCallback.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo;


import org.jetbrains.annotations.NotNull;

public final class PoiSingleDoneCallback implements PoiDetailCallback {
    public static transient volatile IpChange $ipChange;
    public final PoiSearch searcher;
    public final PoiDetailCallback callback;

    public PoiSingleDoneCallback(PoiSearch searcher, PoiDetailCallback callback) {
        this.searcher = searcher;
        this.callback = callback;
    }

    @Override
    public void onPoiDetail(@NotNull KPOIInfo info) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("604a44ff", new Object[]{this, info});
            return;
        } else {
            PoiSearchDispatcher.getPending().remove(this.searcher);
            this.callback.onPoiDetail(info);
        }
    }

    @Override
    public void onPoiError(@NotNull String code, @NotNull final String message) {
        // Uses if/else rather than an early return, with the same effect: a set hook replaces both
        // the removal and the forwarding.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, code, message});
        } else {
            PoiSearchDispatcher.getPending().remove(this.searcher);
            this.callback.onPoiError(code, message);
        }
    }
}
