package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the resources a home page block carries the way the server answers them: the block's
 * "content" list, each entry with its "resources" list. Also keeps which pictures have been shown.
 */
public final class DynamicResourceParser {

    private static final Set<String> shownUrls = Collections.synchronizedSet(new HashSet<String>());

    private DynamicResourceParser() {
    }

    /** The resources of the block's content entry at index, or null. */
    public static JSONArray parse(JSONObject block, int index) {
        JSONArray content = block == null ? null : block.getJSONArray("content");
        if (content == null || index < 0 || index >= content.size()) {
            return null;
        }
        JSONObject entry = content.getJSONObject(index);
        return entry == null ? null : entry.getJSONArray("resources");
    }

    /** The block's first resource (of its first content entry), or null. */
    public static JSONObject parse(JSONObject block) {
        JSONArray resources = parse(block, 0);
        return resources == null || resources.isEmpty() ? null : resources.getJSONObject(0);
    }

    public static JSONObject getResource(JSONObject block) {
        return parse(block);
    }

    /** A value of the block's first resource, or null. */
    public static String getString(JSONObject block, String key) {
        JSONObject resource = parse(block);
        return resource == null ? null : resource.getString(key);
    }

    /** Records that the picture was shown to the user. */
    public static void markShown(String url) {
        if (url != null) {
            shownUrls.add(url);
        }
    }
}
