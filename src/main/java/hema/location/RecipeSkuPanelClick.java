/*
 * Opens the SKU panel for one combination item when its edit control is tapped, and then reports
 * the click. handleEvent hands the event to CombinationUtils.showSkuPanel and afterwards calls
 * trackSkuEdit, which reads the tracking parameters from event.data. Unlike the selection and
 * quantity handlers, it writes nothing into event.data. Every method forwards to $ipChange when
 * that static hook is set.
 */
package hema.location;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.bizcomponent.dx.DxEventHandler;
import com.garroto.hippo.dx.DxEvent;

import java.util.HashMap;
import java.util.Map;

public class RecipeSkuPanelClick extends DxEventHandler {

    /**
     * While non-null, each method passes its arguments to ipc$dispatch and skips its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Always throws InstantReloadException naming the requested method and its hash code.
     */
    public static Object ipc$super(RecipeSkuPanelClick self, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{name, Integer.valueOf(name.hashCode()), "hm/cve"}));
    }

    @Override
    public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8ebd4460", new Object[]{this, event, context, view, params});
            return;
        }

        // The panel is requested even when event.data is null; only the tracking step checks for
        // that.
        CombinationUtils.showSkuPanel(context, event);

        trackSkuEdit(context, event);
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
        }
        return "recipeSkuPanelClick";
    }

    private void trackSkuEdit(Context context, DxEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("306aeb54", new Object[]{this, context, event});
            return;
        }
        // Any exception while building or sending the click is caught and ignored, so handleEvent
        // returns normally after the panel call.
        try {
            JSONObject data = event.data;
            if (data == null) {
                return;
            }
            JSONObject trackParams = data.getJSONObject("trackParams");
            if (trackParams == null) {
                return;
            }
            JSONObject click = trackParams.getJSONObject("click");
            if (click == null) {
                return;
            }
            // Non-null args are copied as strings; itemid and shopid then overwrite same-named
            // args, and missing ids become "0".
            Map<String, String> paramsMap = new HashMap<>();
            JSONObject args = click.getJSONObject("args");
            if (args != null) {
                for (Map.Entry<String, Object> entry : args.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    paramsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            paramsMap.put("itemid", String.valueOf(data.getLongValue("itemId")));
            paramsMap.put("shopid", String.valueOf(data.getLongValue("shopId")));
            CombinationUtils.appendTrackParams(context, paramsMap);
            // Slot is one-based: itemPosition 2 gives slot "3" and the action name
            // "combination_item_3_edit".
            String slot = String.valueOf(event.itemPosition + 1);
            String spmUrl = "a211289.8208021.combination_item." + slot + "_edit";
            // spm-url is put after appendTrackParams, so it replaces any spm-url already in the
            // map.
            paramsMap.put("spm-url", spmUrl);
            UtTracker.trackClick("Page_Detail", "combination_item_" + slot + "_edit", spmUrl, paramsMap);
        } catch (Exception ignored) {
        }
    }
}
