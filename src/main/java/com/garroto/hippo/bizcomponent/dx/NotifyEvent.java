/*
 * Turns the "notify" event into a local broadcast. The map's "name" entry becomes the Intent
 * action, and a page-change event adds its page index as "currentPage" to a HashMap sent under the
 * "params" extra. Receivers registered with LocalBroadcastManager for that action receive the
 * Intent.
 */
package com.garroto.hippo.bizcomponent.dx;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.expression.event.DXPageChangeEvent;
import com.garroto.hippo.dx.DxEvent;

import java.util.HashMap;
import java.util.Map;

public class NotifyEvent extends DxEventHandler {
  public static transient volatile IpChange $ipChange;

  public static Object ipc$super(NotifyEvent instance, String methodName, Object... args) throws InstantReloadException {
    methodName.hashCode();
    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/bizcomponent/dx/s"));
  }

  @Override
  public String getEventName() {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
    }
    return "notify";
  }

  @Override
  public void handleEvent(DxEvent dxEvent, Context context, View view, Map<String, Object> dxJsonParam) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("8ebd4460", new Object[]{this, dxEvent, context, view, dxJsonParam});
      return;
    }
    // String.valueOf turns a missing name into the action "null" rather than throwing.
    String action = String.valueOf(dxJsonParam.get("name"));
    HashMap params = new HashMap();
    if (dxEvent.event instanceof DXPageChangeEvent) {
      // The page index is sent as a String; for any other event type the params map stays empty
      // but is still attached.
      params.put("currentPage", String.valueOf(((DXPageChangeEvent) dxEvent.event).pageIndex));
    }
    Intent intent = new Intent(action);
    intent.putExtra("params", params);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
