package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garroto.hippo.nav.NavUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * What the page showing the cart asks of the cart query: its scene (scenarioGroup, subSceneCode,
 * tableId of a dine-in cart), its business parameters (bizParams, a JSON object) and whether the
 * activity banner is hidden; read from the top page's parameters.
 */
public class CartPageParams {

    private static Intent pageIntent() {
        Activity activity = ActivityStack.getTopActivity();
        return activity == null ? null : activity.getIntent();
    }

    public static boolean isActivityBannerHidden() {
        Intent intent = pageIntent();
        return intent != null && "true".equals(NavUtil.getFirstStringExtra(intent, "hiddenActivityBanner"));
    }

    public static Map<String, String> getBizParams() {
        Map<String, String> params = new HashMap<>();
        Intent intent = pageIntent();
        String biz = intent == null ? null : NavUtil.getFirstStringExtra(intent, "bizParams");
        if (!TextUtils.isEmpty(biz)) {
            try {
                com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(biz);
                for (Map.Entry<String, Object> entry : object.entrySet()) {
                    params.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            } catch (Exception ignored) {
            }
        }
        return params;
    }

    public static Map<String, String> getSceneParams() {
        Map<String, String> params = new HashMap<>();
        Intent intent = pageIntent();
        if (intent != null) {
            for (String key : new String[]{"scenarioGroup", "subSceneCode", "tableId"}) {
                String value = NavUtil.getFirstStringExtra(intent, key);
                if (!TextUtils.isEmpty(value)) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }
}
