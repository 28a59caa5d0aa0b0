/*
 * Handles the "hmUserTrack" view event by turning its six arguments into a user-tracking call. It
 * checks that the page, event, spm-ab and spm-c strings are present, copies the business arguments
 * into a string map, and adds the spm-ab and full spm entries. It then dispatches on the event
 * type to click, exposure or custom tracking through UtTracker. A missing required string throws
 * when AnalyticsMgr.f_3 is true; otherwise the event is dropped.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.ax;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.event.DXViewEvent;
import com.taobao.android.dinamicx.i;

import java.util.HashMap;
import java.util.Map;

public class UtEventHandler extends i {
  @Override
  public String a() {
    return "hmUserTrack";
  }

  /**
   * @param dxEvent
   * @param objects  utPage,utEvent,utSpmab,utSpmc,utSpmd,bizArgs
   * @param context
   */
  @SuppressWarnings("unchecked")
  @Override
  public void a(DXEvent dxEvent, Object[] objects, ax context) {
    // Events that are not view events, or that carry fewer than six arguments, are ignored; the
    // casts below throw ClassCastException on arguments of the wrong type.
    if (dxEvent instanceof DXViewEvent && objects != null && objects.length >= 6) {
      String utPage = (String) objects[0];
      String utEvent = (String) objects[1];
      String utSpmab = (String) objects[2];
      String utspmc = (String) objects[3];
      String utspmd = (String) objects[4];

      JSONObject arguments = (JSONObject) objects[5];

      // The checks run in the order event, page, spm-ab, spm-c, and the first empty one stops
      // processing; spm-d may be empty.
      if (TextUtils.isEmpty(utEvent)) {
        if (AnalyticsMgr.f_3) {
          throw new IllegalArgumentException("utEvent is null");
        }
        return;
      }
      if (TextUtils.isEmpty(utPage)) {
        if (AnalyticsMgr.f_3) {
          throw new IllegalArgumentException("utPage is null");
        }
        return;
      }
      if (TextUtils.isEmpty(utSpmab)) {
        if (AnalyticsMgr.f_3) {
          throw new IllegalArgumentException("utSpmab is null");
        }
        return;
      }
      if (TextUtils.isEmpty(utspmc)) {
        if (AnalyticsMgr.f_3) {
          throw new IllegalArgumentException("utSpmc is null");
        }
        return;
      }

      //bizArgs
      Map<String, String> trackerParamMap = new HashMap<>();

      // Entries with empty keys are skipped, and values become text through String.valueOf, so a
      // null value is stored as "null".
      if (arguments != null) {
        for (Map.Entry<String, Object> entry : arguments.entrySet()) {
          if (!TextUtils.isEmpty(entry.getKey())) {
            trackerParamMap.put(entry.getKey(), String.valueOf(entry.getValue()));
          }
        }
      }
      // Both helpers write into the same map and overwrite any business argument that uses the
      // same keys.
      trackerParamMap = putSpmAb(trackerParamMap, utSpmab);
      trackerParamMap = putSpm(trackerParamMap, utSpmab, utspmc, utspmd);


      // The event type is matched case-insensitively, and any other value sends nothing.
      if ("CLICK".equalsIgnoreCase(utEvent)) {
        sendClick(utSpmab, utPage, utspmc, utspmd, trackerParamMap);
      } else if ("EXPOSE".equalsIgnoreCase(utEvent)) {
        sendExpose(utPage, utspmc, trackerParamMap);
      } else if ("CUSTOM".equalsIgnoreCase(utEvent)) {
        sendCustom(utPage, utspmc, trackerParamMap);
      }

    }
  }

  private void sendClick(String spmAb, String utPage, String utspmc, String utspmd, Map<String, String> paramMap) {
    // An empty spm-d defaults to "1", so spm-ab "x.y", spm-c "z" and an empty spm-d give
    // "x.y.z.1".
    UtTracker.trackClick(utPage, utspmc, spmAb + "." + utspmc + "." + (TextUtils.isEmpty(utspmd) ? "1" : utspmd), putSpmAb(paramMap, spmAb));
  }

  private void sendExpose(String utPage, String utspmc, Map<String, String> paramMap) {
    // Exposure and custom events pass 0L and use spm-d only inside the spm entry of the map.
    UtTracker.trackExposure(utPage, utspmc, 0L, paramMap);
  }

  private void sendCustom(String utPage, String utspmc, Map<String, String> paramMap) {
    UtTracker.trackCustom(utPage, utspmc, 0L, paramMap);
  }

  /**
   * A null map is replaced by a new one, so callers must use the returned map.
   */
  private static Map<String, String> putSpmAb(Map<String, String> map, String spmAb) {
    if (null == map) {
      map = new HashMap<>();
    }
    map.put(UtTracker.TrackingKeys.spmAb, spmAb);
    return map;
  }

  private static Map<String, String> putSpm(Map<String, String> map, String utSpmab, String utspmc, String utspmd) {
    if (null == map) {
      map = new HashMap<>();
    }
    map.put(UtTracker.TrackingKeys.spm, utSpmab + "." + utspmc + "." + (TextUtils.isEmpty(utspmd) ? "1" : utspmd));
    return map;
  }
}
