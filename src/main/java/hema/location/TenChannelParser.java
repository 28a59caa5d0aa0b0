package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.category.CategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the home page's ten-channel scene into the categories its entries lead to.
 */
public final class TenChannelParser {
    private TenChannelParser() {
    }

    /**
     * Each entry of "resources" that names front categories becomes one model, indexed by its
     * position in the scene.
     */
    public static List<CategoryModel> parse(JSONObject tenChannel) {
        List<CategoryModel> list = new ArrayList<>();
        JSONArray resources = tenChannel == null ? null : tenChannel.getJSONArray("resources");
        if (resources == null) {
            return list;
        }
        for (int i = 0; i < resources.size(); i++) {
            JSONObject item = resources.getJSONObject(i);
            if (item == null || item.getString("frontCatIds") == null) {
                continue;
            }
            list.add(CategoryModel.build(i, item.getString("title"), item.getString("frontCatIds"),
                    item.getString("excludeItemTags"), item.getString("spmUrl"), item.getString("bizType")));
        }
        return list;
    }
}
