/*
 * Toggles the selected state of one combination item when its check control is tapped, then
 * reports the click. handleEvent flips the localIsChecked flag stored in event.data. It then asks
 * CombinationUtils to redraw the item and refresh the summary, and calls
 * CombinationUtils.onItemChecked only when the item becomes selected. trackItemChoice builds the
 * click tracking parameters from that same data object. Every method first forwards to $ipChange
 * when that static hook is set, and then skips its own body.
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

/**
 * 商品选择变化事件处理器
 * 
 * 处理商品的选中/取消选中点击事件
 */
public class RecipeCheckClick extends DxEventHandler {

    /**
     * Static hook; while it is non-null, each method below hands its arguments to ipc$dispatch and
     * returns that result instead of running locally.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Never returns normally: it always throws InstantReloadException naming the requested method
     * and its hash code.
     */
    public static Object ipc$super(RecipeCheckClick self, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{name, Integer.valueOf(name.hashCode()), "hm/cvc"}));
    }

    @Override
    public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8ebd4460", new Object[]{this, event, context, view, params});
            return;
        }

        // 获取当前的数据
        JSONObject data = event.data;
        if (data == null) {
            return;
        }
        // A missing flag reads as false, so the first tap on an item with no flag selects it.
        boolean nextChecked = !data.getBooleanValue("localIsChecked");
        // 处理选中/取消选中逻辑
        data.put("localIsChecked", nextChecked);

        // The flag is written into event.data before this call and the later ones, so they all see
        // the new state.
        CombinationUtils.notifyItemChanged(event);

        // Tracking runs before refreshSummary, and its own exceptions are swallowed, so the
        // summary refresh still happens.
        trackItemChoice(context, data, nextChecked, event.itemPosition);
        CombinationUtils.refreshSummary(context);
        // Only a change to selected triggers onItemChecked; deselecting just redraws, tracks and
        // refreshes.
        if (nextChecked) {
            CombinationUtils.onItemChecked(context, event);
        }
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
        }
        return "recipeCheckClick";
    }

    private void trackItemChoice(Context context, JSONObject data, boolean nextChecked, int eventIndex) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ca9e993f", new Object[]{this, context, data, Boolean.valueOf(nextChecked), Integer.valueOf(eventIndex)});
            return;
        }
        try {
            JSONObject trackParams = data.getJSONObject("trackParams");
            if (trackParams == null) {
                return;
            }
            JSONObject click = trackParams.getJSONObject("click");
            if (click == null) {
                return;
            }
            // Every non-null arg is copied as a string, then itemid and shopid overwrite any arg
            // of the same name; a missing itemId or shopId becomes "0".
            Map<String, String> paramsMap = new HashMap<>();
            JSONObject args = click.getJSONObject("args");
            if (args != null) {
                for (Map.Entry<String, Object> entry : args.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        paramsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            paramsMap.put("itemid", String.valueOf(data.getLongValue("itemId")));
            paramsMap.put("shopid", String.valueOf(data.getLongValue("shopId")));
            CombinationUtils.appendTrackParams(context, paramsMap);

            // Slot is one-based: itemPosition 0 gives slot "1" and an spm-url ending in
            // "combination_item.1_item_choice".
            String slot = String.valueOf(eventIndex + 1);
            String spmUrl = "a211289.8208021.combination_item." + slot + "_item_choice";
            paramsMap.put("spm-url", spmUrl);
            // button_type reflects the new state, not the old one: a tap that selects sends
            // "selection", one that deselects sends "invert_selection".
            paramsMap.put("button_type", nextChecked ? "selection" : "invert_selection");
            UtTracker.trackClick("Page_Detail", "combination_item_" + slot + "_item_choice", spmUrl, paramsMap);
        } catch (Exception ignored) {
        }
    }
}
