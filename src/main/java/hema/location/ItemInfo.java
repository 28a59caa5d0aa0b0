package hema.location;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The item of a mini detail card, as the card's actions and tracking read it: ids, price, the
 * cart button's style and the tracking values passed on to the next page.
 */
public class ItemInfo {
    public long itemId;
    public long shopId;
    public String picUrl;
    public long price;
    public long originPrice;
    public String priceUnit;
    public String fulfillTag;
    public boolean isWeight;
    public boolean needSkuPanel;
    /** "V2" draws the collect and cart buttons side by side, any other value the classic bar. */
    public String styleVersion;
    public String tipText;
    /** "3" labels the cart button as an order, any other value as add to cart. */
    public String buttonType;
    public Map<String, String> trackParams = new HashMap<>();
    public Map<String, String> nextPageProperties = new HashMap<>();
    public String utParam;
    public String nextPageUtParams;

    /** Reads the fields of the card's itemInfo object; a missing key keeps the default. */
    public static ItemInfo from(JSONObject json) {
        ItemInfo info = json == null ? new ItemInfo() : json.toJavaObject(ItemInfo.class);
        if (info.trackParams == null) {
            info.trackParams = new HashMap<>();
        }
        if (info.nextPageProperties == null) {
            info.nextPageProperties = new HashMap<>();
        }
        return info;
    }
}
