/*
 * Opens the URL carried by the "openUrl" event through NavBuilder, after IntervalEventHandler's
 * handleEvent has run. It appends an spm parameter taken from trackParams.spmUrl when the URL has
 * none, and copies every non-null nativeParams entry into the navigation extras as a string.
 * buildBundle is a public hook that returns null in this class.
 */
package com.garroto.hippo.bizcomponent.dx;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.nav.NavBuilder;

import java.util.Map;

public class OpenUrlEvent extends IntervalEventHandler {
  public static transient volatile IpChange $ipChange;

  /**
   * Only one name hash is matched, and it routes to super$handleEvent so a dispatched call can
   * still run the parent handleEvent; any other name throws.
   */
  public static Object ipc$super(OpenUrlEvent instance, String methodName, Object... args) throws InstantReloadException {
    if (methodName.hashCode() != -1900198816) {
      throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/bizcomponent/dx/u"));
    }
    instance.super$handleEvent((DxEvent) args[0], (Context) args[1], (View) args[2], (Map) args[3]);
    return null;
  }

  @Override
  public String getEventName() {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
    }
    return "openUrl";
  }

  @Override
  public void handleEvent(DxEvent dxEvent, Context context, View view, Map<String, Object> params) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("8ebd4460", new Object[]{this, dxEvent, context, view, params});
      return;
    }
    // url is cast to String; when it is empty or missing, everything is skipped, including the
    // parent handleEvent.
    String url = (String) params.get("url");
    Object nativeParamsValue = params.get("nativeParams");
    JSONObject nativeParams = null;
    if (nativeParamsValue instanceof JSONObject) {
      nativeParams = (JSONObject) nativeParamsValue;
    }
    if (!TextUtils.isEmpty(url)) {
      super.handleEvent(dxEvent, context, view, params);
      // Any occurrence of "spm=" leaves the URL unchanged. Otherwise, "a/b" with spmUrl "x"
      // becomes "a/b?spm=x", and "a/b?c=1" becomes "a/b?c=1&spm=x".
      if (!url.contains("spm=")) {
        Object trackParams = params.get("trackParams");
        if (trackParams instanceof JSONObject) {
          String spmUrl = ((JSONObject) trackParams).getString("spmUrl");
          if (!TextUtils.isEmpty(spmUrl)) {
            if (url.contains("?")) {
              url = url + "&spm=" + spmUrl;
            } else {
              url = url + "?spm=" + spmUrl;
            }
          }
        }
      }
      Bundle buildBundle = buildBundle(url, params);
      if (nativeParams != null) {
        // buildBundle returns null here, so a Bundle is created only when nativeParams exist;
        // otherwise withExtras receives null.
        if (buildBundle == null) {
          buildBundle = new Bundle();
        }
        for (Map.Entry<String, Object> entry : nativeParams.entrySet()) {
          // Null values are skipped, and every other value is stored through toString, so numbers
          // and nested objects arrive as strings.
          if (entry.getValue() != null) {
            buildBundle.putString(entry.getKey(), entry.getValue().toString());
          }
        }
      }
      NavBuilder.from(context).withExtras(buildBundle).openString(url);
    }
  }

  /**
   * Hook for extra navigation extras, consulted before nativeParams are merged in; returns null in
   * this class.
   */
  public Bundle buildBundle(String url, Map<String, Object> map) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      return (Bundle) ipChange.ipc$dispatch("197fc317", new Object[]{this, url, map});
    }
    return null;
  }

  /**
   * Lets ipc$super reach the parent handleEvent, which it cannot call through super from a static
   * method.
   */
  private void super$handleEvent(DxEvent dxEvent, Context context, View view, Map map) {
    super.handleEvent(dxEvent, context, view, map);
  }
}
