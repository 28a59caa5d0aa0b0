package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The cart's component tags by kind, as the cart answer's global tagTypeMap lists them
 * ({"item": [...], "invalidItem": [...], "folder": [...]}): item tags count as cart rows, folder
 * tags fold their parent's children.
 */
public class ComponentTypes {
    private static JSONObject tagTypeMap;

    public static void setTagTypeMap(JSONObject map) {
        tagTypeMap = map;
    }

    private static boolean listed(String kind, String tag) {
        JSONArray tags = tagTypeMap == null ? null : tagTypeMap.getJSONArray(kind);
        return tag != null && tags != null && tags.contains(tag);
    }

    /** Whether the tag is one of the item or invalid-item tags. */
    public static boolean isTagType(String tag) {
        return listed("item", tag) || listed("invalidItem", tag);
    }

    public static boolean isFolderTag(String tag) {
        return listed("folder", tag);
    }
}
