package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.uikit.price.PriceFormatter;

/**
 * The item an item share shows on its poster, from the share's extension: its "payload" (the item
 * detail's share: itemName, itemImage, itemUnit, price and originPrice in cents or as text,
 * tmallDiscountPriceMin/Max, titleTagImgUrl, rankInfo, promotion), else the extension's own
 * fields (picUrl, text, unit, promotionPrice, originPrice), else the share's title and picture.
 * Prices come out in yuan as text; differing discount prices give "min-max".
 */
public class ItemDetailConverter {

    /** payload given replaces the one in the share; null for no share. */
    public JSONObject convert(ShareParams params, JSONObject payload) {
        if (params == null) {
            return null;
        }
        JSONObject ext = parse(!TextUtils.isEmpty(params.extContent) ? params.extContent : params.extInfo);
        if (payload == null && ext != null) {
            Object inner = ext.get("payload");
            payload = inner instanceof JSONObject ? (JSONObject) inner : parse(inner instanceof String ? (String) inner : null);
        }
        JSONObject source = payload != null ? payload : ext != null ? ext : new JSONObject();
        JSONObject detail = new JSONObject();
        detail.putAll(source);
        detail.put("itemImage", first(source.getString("itemImage"), source.getString("picUrl"), params.imageUrl));
        detail.put("itemName", first(source.getString("itemName"), source.getString("text"), params.title));
        detail.put("itemUnit", first(source.getString("itemUnit"), source.getString("unit"), null));
        Object price = source.containsKey("price") ? source.get("price") : source.get("promotionPrice");
        if (price == null) {
            price = source.get("originPrice");
        }
        long min = source.getLongValue("tmallDiscountPriceMin");
        long max = source.getLongValue("tmallDiscountPriceMax");
        detail.put("price", min > 0 && max > 0 && min != max ? PriceFormatter.format(min) + "-" + PriceFormatter.format(max) : yuan(price));
        detail.put("originPrice", yuan(source.get("originPrice")));
        for (String key : new String[]{"rankInfo", "promotion"}) {
            Object value = source.get(key);
            if (value instanceof String) {
                detail.put(key, parse((String) value));
            }
        }
        return detail;
    }

    /** cents (a number) as yuan; text as it is */
    private static String yuan(Object price) {
        if (price instanceof Number) {
            return PriceFormatter.format(((Number) price).longValue());
        }
        return price == null ? null : price.toString();
    }

    private static String first(String a, String b, String c) {
        return !TextUtils.isEmpty(a) ? a : !TextUtils.isEmpty(b) ? b : c;
    }

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
