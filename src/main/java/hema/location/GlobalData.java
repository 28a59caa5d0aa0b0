package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The item shown on a detail page, as the page's modules read it: the item, its shop and its price.
 * Filled from the global data of the detail answer, each field from the key of its own name.
 */
public class GlobalData {
    public long itemId;
    public long shopId;
    public String skuCode;
    /** The item's stock state, as the cookbook card marks the page's item. */
    public int stockStatus;
    /** What the comment list opened from the page is told: a mall reservation, virtual goods, the SKU panel. */
    public boolean mallReservation;
    public boolean virtualGoods;
    public boolean virtualFlag;
    public boolean notVirtual;
    public boolean needPanel;
    public String title;
    public long price;
    public boolean hasPriceText;
    public String priceText;
    public int bizType;
    public long discountPrice;
    public long originPrice;
    public String showUnit;
    public boolean ifBuyNow;
    /** A price that replaces priceInfo.price when positive (mini detail's page tape). */
    public long overridePrice;
    public PriceInfo priceInfo = new PriceInfo();
    /** The item has a group-buy price: the page tape's group price becomes the shown price. */
    public boolean hasGroupPrice;
    /** A flash sale starting today counts down all day (else only in its last hour). */
    public boolean sameDayCountdown;

    public static class PriceInfo {
        public long price;
    }

    public long getItemId() {
        return itemId;
    }

    public GlobalData() {
    }

    public GlobalData(JSONObject json) {
        fill(json);
    }

    /** Sets every public field whose name is a key of json; a value of the wrong type leaves the field as it was. */
    public void fill(JSONObject json) {
        if (json == null) {
            return;
        }
        for (Class<?> type = getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                        || !json.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.set(this, TypeUtils.cast(json.get(field.getName()), field.getGenericType(),
                            ParserConfig.getGlobalInstance()));
                } catch (Exception ignored) {
                }
            }
        }
    }
}
