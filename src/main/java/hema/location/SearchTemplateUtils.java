package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.search.model.SearchModel;

/**
 * Reads a scene of the search main page answer: its card data ("data") and its display config
 * ("config").
 */
public class SearchTemplateUtils {

    public static JSONObject getSceneData(JSONObject scene) {
        return scene == null ? null : scene.getJSONObject("data");
    }

    public static JSONObject getSceneConfig(JSONObject scene) {
        return scene == null ? null : scene.getJSONObject("config");
    }

    /** The big promotion chip shows on the plain results page, not on the AI-enhanced one. */
    public static boolean isPromotionEnabled(SearchModel model) {
        return model != null && !model.isAISearchEnhance();
    }
}
