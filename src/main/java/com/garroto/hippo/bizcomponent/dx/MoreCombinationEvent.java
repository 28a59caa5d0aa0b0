/*
 * Opens the same collocation layer dialog for the "moreCombination" event, passing 0L as the
 * trigger item and adding plan, exclusion and background fields. Picture, subtitle, context and
 * style come from dxEvent.data, while title, plan id, excluded ids, background and tracking come
 * from the DX parameter map. If the context is not a TrackFragmentActivity, no dialog is shown.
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

import java.util.Map;

public class MoreCombinationEvent extends DxEventHandler {
  public static transient volatile IpChange $ipChange;

  /**
   * No method name is matched, so every call throws InstantReloadException.
   */
  public static Object ipc$super(MoreCombinationEvent instance, String methodName, Object... args) throws InstantReloadException {
    methodName.hashCode();
    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/bizcomponent/dx/r"));
  }

  @Override
  public String getEventName() {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
    }
    return "moreCombination";
  }

  @Override
  public void handleEvent(DxEvent dxEvent, Context context, View view, Map<String, Object> dxJsonParam) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("8ebd4460", new Object[]{this, dxEvent, context, view, dxJsonParam});
      return;
    }
    // dxEvent.data is used without a null check, so a null payload throws before anything is
    // shown.
    JSONObject params = dxEvent.data;
    String picUrl = params.getString("picUrl");
    String spmAB = (String) dxJsonParam.get("spmAB");
    String pageName = (String) dxJsonParam.get("pageName");
    // Unlike moreCollocation, the title is read from the parameter map and not from dxEvent.data.
    String title = (String) dxJsonParam.get("title");
    String subTitle = params.getString("subTitle");
    JSONObject reqContext = params.getJSONObject("context");
    JSONObject style = params.getJSONObject("style");
    String collocationPlanId = (String) dxJsonParam.get("collocationPlanId");
    String excludeItemIds = (String) dxJsonParam.get("excludeItemIds");
    String backgroundUrl = (String) dxJsonParam.get("backgroundUrl");
    if (context instanceof TrackFragmentActivity) {
      // The trigger item is fixed at 0L, and collocationPlanId, excludeItemIds and backgroundUrl
      // are set here, none of which the moreCollocation handler sets.
      new CollocationLayerData((TrackFragmentActivity) context, 0L).setTitle(title).setSubTitle(subTitle).setPicUrl(picUrl).setUtInfo(pageName, spmAB).setReqContext(reqContext).setStyle(style).setBackgroundUrl(backgroundUrl).setCollocationPlanId(collocationPlanId).setExcludeItemIds(excludeItemIds).buildDialog().show();
    }
  }
}
