/*
 * Handles the detail page's bottom-bar close event: it records the close under the event's type,
 * hides the template view and reports a click when tracking parameters come with the event.
 */
package hema.location;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.bizcomponent.dx.DxEventHandler;
import com.garroto.hippo.detail.ultron.manager.FatigueManager;
import com.garroto.hippo.detail.ultron.utils.TrackUtils;
import com.garroto.hippo.dx.DxEvent;

import java.util.Map;

public class BottomBarCloseHandler extends DxEventHandler {
    public static transient volatile IpChange $ipChange;

    @Override
    public String getEventName() {
        // The volatile field is read once into a local so the check and the call use one object;
        // when it holds an IpChange, this object and the arguments go to ipc$dispatch and its
        // result replaces the built-in one. Every method in these files starts this way.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
        }
        return "detailBottomBarClose";
    }

    @Override
    public void handleEvent(DxEvent dxEvent, Context context, View view, Map<String, Object> map) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8ebd4460", new Object[]{this, dxEvent, context, view, map});
            return;
        }
        String type = (String) map.get("type");
        Object o = map.get("trackParams");
        FatigueManager.recordClose(type);

        // GONE takes the bar out of layout so it leaves no gap; events without a template view
        // only record and track.
        if (dxEvent.template != null) {
            dxEvent.template.setVisibility(View.GONE);
        }
        if (o instanceof JSONObject) {
            TrackUtils.trackClick((JSONObject) o, true);
        }
    }
}
