/*
 * Registers the "qaBatchAddSelectedCartItems" event on IntervalEventHandler with an empty body.
 * Unless $ipChange is set, handleEvent does nothing and does not call the parent handleEvent, and
 * ipc$super throws InstantReloadException for every method name.
 */
package com.garroto.hippo.bizcomponent.dx;

import android.content.Context;
import android.view.View;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.dx.DxEvent;

import java.util.Map;

public class QaBatchAddSelectedCartItemsEvent extends IntervalEventHandler {
  public static transient volatile IpChange $ipChange;

  public static Object ipc$super(QaBatchAddSelectedCartItemsEvent instance, String methodName, Object... args) throws InstantReloadException {
    methodName.hashCode();
    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/bizcomponent/dx/v"));
  }

  @Override
  public String getEventName() {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
    }
    return "qaBatchAddSelectedCartItems";
  }

  @Override
  public void handleEvent(DxEvent dxEvent, Context context, View view, Map<String, Object> params) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("8ebd4460", new Object[]{this, dxEvent, context, view, params});
    }
  }
}
