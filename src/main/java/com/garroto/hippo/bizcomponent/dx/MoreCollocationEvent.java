/*
 * Opens the collocation layer dialog for a DX event. Item, title, style and request-context fields
 * come from dxEvent.data, while stick and tracking fields come from the DX parameter map, and all
 * of them are passed through a chain of CollocationLayerData setters before buildDialog and show.
 * Nothing is shown unless the context is a TrackFragmentActivity.
 */
package com.garroto.hippo.bizcomponent.dx;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.bizcomponent.helper.CollocationLayerData;
import com.garroto.hippo.dx.DxEvent;

import hema.location.StringCodec;

import java.util.Map;

/**
 * Handles "moreCollocation" by opening the collocation layer dialog. The fields are gathered from
 * both dxEvent.data and the event map.
 */
public class MoreCollocationEvent extends DxEventHandler {
  public static transient volatile IpChange $ipChange;

  /**
   * No method name is matched, so any call throws InstantReloadException.
   */
  public static Object ipc$super(MoreCollocationEvent instance, String methodName, Object... args) throws InstantReloadException {
    methodName.hashCode();
    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/bizcomponent/dx/q"));
  }

  @Override
  public String getEventName() {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
    }
    return "moreCollocation";
  }

  @Override
  public void handleEvent(DxEvent dxEvent, Context context, View view, Map<String, Object> dxJsonParam) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("8ebd4460", new Object[]{this, dxEvent, context, view, dxJsonParam});
      return;
    }
    // params is dereferenced without a check, so a null dxEvent.data throws here.
    JSONObject params = dxEvent.data;
    String picUrl = params.getString("picUrl");
    String triggerItemIds = params.getString("triggerItemIds");
    String triggerItemSpm = params.getString("triggerItemSpm");
    String mainType = params.getString("mainType");
    // These map values are cast to String, so a non-string value in the map throws
    // ClassCastException.
    String stickIds = (String) dxJsonParam.get("stickIds");
    String stickContentIds = (String) dxJsonParam.get("stickContentIds");
    String spmAB = (String) dxJsonParam.get("spmAB");
    String pageName = (String) dxJsonParam.get("pageName");
    String title = params.getString("title");
    String subTitle = params.getString("subTitle");
    // context and style are passed on as JSONObject values and may be null when the keys are
    // absent.
    JSONObject reqContext = params.getJSONObject("context");
    JSONObject style = params.getJSONObject("style");
    if (context instanceof TrackFragmentActivity) {
      // triggerItemIds is turned into a single long by StringCodec.parseLongOr, with 0L given as
      // the fallback argument.
      new CollocationLayerData((TrackFragmentActivity) context, StringCodec.parseLongOr(triggerItemIds, 0L)).setTitle(title).setSubTitle(subTitle).setTriggerItemSpm(triggerItemSpm).setMainType(mainType).setPicUrl(picUrl).setStickIds(stickIds).setStickContentIds(stickContentIds).setUtInfo(pageName, spmAB).setReqContext(reqContext).setStyle(style).buildDialog().show();
    }
  }
}
