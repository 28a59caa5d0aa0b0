package hema.location;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The checkout's state kept for this run of the app (the store the config can switch to instead
 * of the saved preferences): whether the membership popup may still show, from the fatigue
 * limit of the last answer and the times it was shown.
 */
public final class CheckoutStateStore {
    public static final CheckoutStateStore INSTANCE = new CheckoutStateStore();

    private int shownCount;
    private long countLimit = Long.MAX_VALUE;
    private boolean recommendOpen;
    private Map<String, Object> bundledSale;

    private CheckoutStateStore() {
    }

    /** True while the popup may show: it was shown fewer times than the limit. */
    public boolean isVipFatigued() {
        return shownCount < countLimit;
    }

    /** The popup was shown; the answer's fatigue data (if any) sets the limit. */
    public void recordVipShown(JSONObject fatigueDto) {
        if (fatigueDto != null && fatigueDto.containsKey("longFatigueCountLimit")) {
            countLimit = fatigueDto.getLongValue("longFatigueCountLimit");
        }
        shownCount++;
    }

    /** Whether the delivery time's recommendation is open, as its shared component last set it. */
    public void setRecommendOpen(boolean open) {
        recommendOpen = open;
    }

    /** The bundled sale component's fields as last saved (closed and unchecked). */
    public void saveBundledSale(Map<String, Object> fields) {
        bundledSale = fields;
    }
}
