/*
 * Shows a bottom sheet that lists recipes for an order when an action supplies them. handle reads
 * recipeList and orderId from the first map argument. showRecipeList copies each map entry into a
 * RecipeItem, with readString normalizing the values, and opens the sheet through the activity's
 * fragment manager. The activity is kept only if it is a TrackFragmentActivity, so a handler built
 * with any other activity shows nothing.
 */
package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.order.view.RecipeListBottomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecipeListHandler implements ActionHandler {
    public static transient volatile IpChange $ipChange;
    private TrackFragmentActivity activity;

    public RecipeListHandler(Activity activity) {
        if (activity instanceof TrackFragmentActivity) {
            this.activity = (TrackFragmentActivity) activity;
        }
    }

    @Override
    @Nullable
    public Object handle(@Nullable List<?> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("8e00aaf9", new Object[]{this, list});
        }
        if (list != null && !list.isEmpty()) {
            try {
                Map map = (Map) list.get(0);
                Object recipes = map.get("recipeList");
                // String.valueOf turns a missing orderId into the text "null" rather than into
                // null.
                String orderId = String.valueOf(map.get("orderId"));
                // Only a non-empty List opens the sheet. Anything else under recipeList, including
                // a missing key, is ignored, and any exception is swallowed.
                if ((recipes instanceof List) && CollectionUtils.size((List) recipes) > 0) {
                    showRecipeList((List) recipes, orderId);
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private void showRecipeList(List<?> list, String orderId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("3c6e0ee3", new Object[]{this, list, orderId});
            return;
        }
        TrackFragmentActivity trackFragmentActivity = this.activity;
        // Skips a missing or finishing activity.
        if (trackFragmentActivity != null && !trackFragmentActivity.isFinishing()) {
            ArrayList<RecipeListBottomDialog.RecipeItem> items = new ArrayList<>();
            for (Object next : list) {
                // Entries that are not maps are skipped. If none remain, no sheet is shown.
                if (next instanceof Map) {
                    Map map = (Map) next;
                    RecipeListBottomDialog.RecipeItem recipeItem = new RecipeListBottomDialog.RecipeItem();
                    // Each field goes through readString, so a missing key becomes an empty
                    // string.
                    recipeItem.aiRecipeId = readString(map, "aiRecipeId");
                    recipeItem.name = readString(map, "name");
                    recipeItem.imageUrl = readString(map, "imageUrl");
                    recipeItem.detailUrl = readString(map, "detailUrl");
                    items.add(recipeItem);
                }
            }
            if (!items.isEmpty()) {
                RecipeListBottomDialog.newInstance(items, orderId).show(this.activity.getSupportFragmentManager(), "recipe_list");
            }
        }
    }

    private String readString(Map<String, Object> map, String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("d0668d9", new Object[]{this, map, key});
        }
        Object value = map.get(key);
        // A null value and a value whose text is "null" both become "". Anything else is converted
        // with toString; for example, a numeric id 42 becomes "42".
        return (value == null || "null".equals(value.toString())) ? "" : value.toString();
    }
}
