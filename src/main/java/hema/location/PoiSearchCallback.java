/*
 * Wraps the caller's PoiListCallback to report each search outcome before forwarding it. A success
 * calls reportLocationSearch with the keyword and the isRaw and needLow flags; an error calls
 * reportLocationSearchResult and also passes the code and message. Nothing is reported for an
 * empty keyword, and the caller's callback is called after any reporting.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo;

import java.util.List;


import org.jetbrains.annotations.NotNull;

public final class PoiSearchCallback implements PoiListCallback {
    public static transient volatile IpChange $ipChange;
    public final String keyword;
    /**
     * True when built by searchPoiRaw and false when built by searchPoi; it is only passed on to
     * the reporter.
     */
    public final boolean isRaw;
    public final boolean needLow;
    public final PoiListCallback callback;


    public PoiSearchCallback(String keyword, boolean isRaw, boolean needLow, PoiListCallback callback) {
        this.keyword = keyword;
        this.isRaw = isRaw;
        this.needLow = needLow;
        this.callback = callback;
    }


    @Override
    public void onPoiList(@NotNull List<? extends KPOIInfo> poiList) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, poiList});
            return;
        } else {
            if (this.keyword.length() > 0) {
              HemaReporter.INSTANCE.reportLocationSearch(keyword, isRaw, needLow);
            }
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
            if (this.keyword.length() > 0) {
                HemaReporter.INSTANCE.reportLocationSearchResult(keyword, isRaw, needLow, code, message);
            }
            this.callback.onPoiError(code, message);
        }
    }
}
