/*
 * Changes the temporary quantity of one combination item when its plus or minus control is tapped.
 * handleEvent reads the action param and auto-selects an unselected item. It then computes the new
 * quantity from localQuantity, startWith, increment and inventory in event.data, and either shows
 * a toast when nothing changes or writes the result back as a string. After writing, it redraws
 * the item, reports the click through trackQuantityChange, refreshes the summary, and calls
 * onItemChecked if this tap selected the item. readDouble and formatNumber convert between the
 * stored values and doubles; every method forwards to $ipChange when that static hook is set.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.bizcomponent.dx.DxEventHandler;
import com.garroto.hippo.dx.DxEvent;


import java.util.HashMap;
import java.util.Map;

/**
 * 商品数量变化事件处理器
 * 
 * 处理商品加减按钮的点击事件
 */
public class RecipeQuantityClick extends DxEventHandler {

    /**
     * While non-null, each method hands its arguments to ipc$dispatch and skips its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Always throws InstantReloadException with the requested name and its hash code.
     */
    public static Object ipc$super(RecipeQuantityClick self, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{name, Integer.valueOf(name.hashCode()), "hm/cvd"}));
    }

    @Override
    public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8ebd4460", new Object[]{this, event, context, view, params});
            return;
        }

        // 获取参数
        String action = (String) params.get("action"); // decrease 或 increase
        // A missing or empty action ends the handler before event.data is touched.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        
        // 获取当前的数据
        JSONObject data = event.data;
        if (data == null) {
            return;
        }
        boolean wasChecked = data.getBooleanValue("localIsChecked");
        boolean shouldAutoChoose = !wasChecked;
        // Selection happens before the quantity check, so a tap that cannot change the quantity
        // still selects an unselected item and skips the toast branch below.
        if (shouldAutoChoose) {
            // 点击加减号时若未选中则自动选中
            data.put("localIsChecked", true);
        }
        
        // 获取当前数量
        double currentQuantity = readDouble(data, "localQuantity", 0.0);
        // 获取步长与下限
        double startWith = readDouble(data, "startWith", 1.0);
        // A non-positive lower bound or step falls back to 1, so a step never stalls at zero or
        // moves the wrong way.
        if (startWith <= 0) {
            startWith = 1.0;
        }
        double increment = readDouble(data, "increment", 1.0);
        if (increment <= 0) {
            increment = 1.0;
        }
        // With no inventory value the limit is 0, so every increase from a non-negative quantity
        // is rejected.
        double inventory = readDouble(data, "inventory", 0.0);
        
        // 计算新数量
        double newQuantity;
        if ("decrease".equals(action)) {
            // Clamped at startWith: with quantity 3 and increment 1 the result is 2, with quantity
            // 1 it stays 1, and a quantity below startWith is raised to startWith.
            newQuantity = Math.max(currentQuantity - increment, startWith);
        } else if ("increase".equals(action)) {
            // 超出库存时保持原数量
            newQuantity = currentQuantity + increment;
            // The negated <= also keeps the old quantity when inventory or the sum is NaN; with
            // quantity 4, increment 1 and inventory 4 the sum 5 is rejected and 4 stays.
            if (!(newQuantity <= inventory)) {
                newQuantity = currentQuantity;
            }
        } else {
            // Any other action returns here; a selection set above stays in event.data.
            return;
        }
        
        // 数量未变化且未自动选中时只提示，不更新
        if (Double.compare(newQuantity, currentQuantity) == 0 && !shouldAutoChoose) {
            // Reached only for an item that was already selected and whose quantity did not move;
            // nothing is written, redrawn or tracked.
            if ("decrease".equals(action)) {
                ToastUtils.showToast("该商品不能再减少了");
            } else if ("increase".equals(action)) {
                ToastUtils.showToast("该商品不能购买更多了");
            }
            return;
        }
        
        // 更新本地临时数量
        data.put("localQuantity", formatNumber(newQuantity));

        // The quantity was stored as a string just before this redraw, so 2.0 is saved as "2" and
        // 2.5 as "2.5".
        CombinationUtils.notifyItemChanged(event);

        // Exceptions inside tracking are swallowed, so refreshSummary and onItemChecked still run.
        trackQuantityChange(context, data, action, event.itemPosition);
        CombinationUtils.refreshSummary(context);
        if (shouldAutoChoose) {
            CombinationUtils.onItemChecked(context, event);
        }
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
        }
        return "recipeQuantityClick";
    }

    private void trackQuantityChange(Context context, JSONObject data, String action, int eventIndex) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cbb2f5e9", new Object[]{this, context, data, action, Integer.valueOf(eventIndex)});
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
            JSONObject args = click.getJSONObject("args");
            Map<String, String> paramsMap = new HashMap<>();
            if (args != null) {
                for (Map.Entry<String, Object> entry : args.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    paramsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // itemid and shopid are put after the args, overriding same-named args; missing ids
            // become "0".
            paramsMap.put("itemid", String.valueOf(data.getLongValue("itemId")));
            paramsMap.put("shopid", String.valueOf(data.getLongValue("shopId")));
            CombinationUtils.appendTrackParams(context, paramsMap);

            // Slot is itemPosition plus one; increase maps to _addcart and the only other action
            // reaching here, decrease, maps to _subcart.
            String slot = String.valueOf(eventIndex + 1);
            String spmUrl;
            String pageArg;
            if ("increase".equals(action)) {
                spmUrl = "a211289.8208021.combination_item." + slot + "_addcart";
                pageArg = "combination_item_" + slot + "_addcart";
            } else {
                spmUrl = "a211289.8208021.combination_item." + slot + "_subcart";
                pageArg = "combination_item_" + slot + "_subcart";
            }
            // spm-url is put after appendTrackParams, so it replaces any spm-url already in the
            // map.
            paramsMap.put("spm-url", spmUrl);
            UtTracker.trackClick("Page_Detail", pageArg, spmUrl, paramsMap);
        } catch (Exception ignored) {
        }
    }

    private double readDouble(JSONObject data, String key, double defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("b8e3771a", new Object[]{this, data, key, Double.valueOf(defaultValue)})).doubleValue();
        }
        // Returns the default when the key is missing, null, or cannot be read as a number, since
        // exceptions from getDouble are caught.
        try {
            Double value = data.getDouble(key);
            if (value != null) {
                return value;
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    private String formatNumber(double value) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a3b7a8a", new Object[]{this, Double.valueOf(value)});
        }
        // Whole finite values drop the fraction, so 3.0 becomes "3"; NaN fails the equality and
        // infinity is excluded, so both fall through to String.valueOf.
        if (value == Math.floor(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }
}
