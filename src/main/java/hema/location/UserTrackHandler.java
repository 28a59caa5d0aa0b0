/*
 * Turns hmDetailUserTrack events into tracking calls. handle reads utType and the track parameter
 * objects from the event fields, then sends exposures to trackExposure and clicks to trackClick.
 * Exposure sends each sub-item's trackParamsDO and the module parameters, tagging both with an
 * spmPre taken from the host's activity when the host is a Fragment. Clicks send only the module
 * parameters.
 */
package hema.location;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.datamodel.imp.DMEvent;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.utils.TrackUtils;
import com.garroto.hippo.detail.util.DetailTracker;

import java.lang.ref.WeakReference;

public class UserTrackHandler extends BaseUltronHandler {

    private DetailModel ultronContext;
    private UltronContext host;

    public UserTrackHandler(DetailModel ultronContext, UltronContext host) {
        super(ultronContext, host);
        this.ultronContext = ultronContext;
        this.host = host;
    }

    @Override
    public String getEventName() {
        return "hmDetailUserTrack";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        if (DebugUtils.shouldSkipEvent()) {
            return;
        }
        ultronContext.getSkuInfo();
        Object object = tradeEvent.getEvent();
        // The view reference is passed on to module exposure tracking.
        WeakReference<View> viewRef = (WeakReference<View>) tradeEvent.getParam("view");
        if (object == null) {
            return;
        }
        DMEvent dmEvent = (DMEvent) object;
        JSONObject fields = dmEvent.getFields();
        if (fields == null) {
            return;
        }
        String utType = fields.getString("utType");
        JSONArray subTrackParamsDOs = fields.getJSONArray("subTrackParamsDO");
        JSONObject moduleTrackParamsDO = fields.getJSONObject("moduleTrackParamsDO");
        if (TextUtils.isEmpty(utType)) {
            return;
        }
        // There is nothing to report when both the sub-item and the module parameters are absent.
        if (subTrackParamsDOs == null && moduleTrackParamsDO == null) {
            return;
        }
        // utType values other than exposure and click are ignored.
        if ("exposure".equals(utType)) {
            trackExposure(subTrackParamsDOs, moduleTrackParamsDO, viewRef);
        } else if ("click".equals(utType)) {
            trackClick(subTrackParamsDOs, moduleTrackParamsDO);
        }
    }

    public void trackExposure(JSONArray subTrackParamsDOs, JSONObject moduleTrackParamsDO, WeakReference<View> viewRef) {
        // spmPre stays empty when host is not a Fragment.
        String spmPre = "";
        if (host instanceof Fragment) {
            spmPre = DetailTracker.getSpmPreByActivity(((Fragment) host).getActivity());
        }
        if (subTrackParamsDOs != null && subTrackParamsDOs.size() > 0) {
            for (int i = 0; i < subTrackParamsDOs.size(); i++) {
                JSONObject subTrackParamsDO = subTrackParamsDOs.getJSONObject(i);
                // Entries without a trackParamsDO value are skipped. The rest have spmPre written
                // into the event's own JSON object before tracking.
                if (subTrackParamsDO.getString("trackParamsDO") != null) {
                    JSONObject trackParamsDO = subTrackParamsDO.getJSONObject("trackParamsDO");
                    trackParamsDO.put("spmPre", spmPre);
                    TrackUtils.track(trackParamsDO, false);
                }
            }
        }

        if (moduleTrackParamsDO != null) {
            moduleTrackParamsDO.put("spmPre", spmPre);
            TrackUtils.trackWithView(moduleTrackParamsDO, false, viewRef);
        }
    }

    public void trackClick(JSONArray subTrackParamsDOs, JSONObject moduleTrackParamsDO) {
        if (moduleTrackParamsDO != null) {
            // Clicks ignore the sub-item parameters and spmPre. The second argument is true here,
            // where exposures pass false.
            TrackUtils.track(moduleTrackParamsDO, true);
        }
    }
}
