/*
 * Caches a cart count summary for each cart key and returns counts to callers. When nothing is
 * cached, it sends a count request, limited to one every two seconds per shop. buildCountKey makes
 * the keys: every cart type other than 1 shares MAIN_CART, type 1 with an empty or "0" shop id
 * uses the common dinner key, and other type 1 entries join shop id, longitude and wdk shop id.
 * updateCount is the only method that puts entries into countMap: it copies a CartModelBase into a
 * CartModelCount, may copy it into the common dinner entry, then walks the weak listener list.
 * getCartCount and findCountModel read the map and call CartRequester.queryCount on a miss.
 */
package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.cart.CartCountInfo;
import com.garroto.hippo.base.cart.EditAddressPresenter;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.cart.model.CartModelBase;
import com.garroto.hippo.cart.model.CartModelCount;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CartCountStore {

    /**
     * When this hook is non-null, each method packs this and its arguments into an array and hands
     * them to ipc$dispatch with a fixed id. It then returns that result and skips the rest of its
     * body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Maps a cart key to its latest count copy. updateCount replaces entries whole, while
     * updateCountFromJson only edits the cnt of an entry that already exists.
     */
    private Map<String, CartModelCount> countMap = new HashMap<>();
    /**
     * Weak references, so a presenter held here can still be garbage collected; cleared references
     * are dropped while notifyListeners walks the list.
     */
    private List<WeakReference<EditAddressPresenter>> listeners = new ArrayList<>();

    /**
     * Time of the last count request sent on a miss, per shop id. It is keyed by shop id alone, so
     * keys that share a shop id but differ in location share one two-second window.
     */
    private Map<String, Long> lastFetchTimes = new HashMap<>();

    public int getCartCount(int type, String shopId, String lat, String lng, String wdkShopId,
                            boolean isRefresh) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            Object[] objs = new Object[]{this, new Integer(type), shopId, lat, lng, wdkShopId, new Boolean(isRefresh)};
            return ((Number) ipChange.ipc$dispatch("8d4ea64", objs)).intValue();
        }
        // The key ignores lat, so two calls that differ only in latitude read the same entry.
        String hash = buildCountKey(type, shopId, lat, lng, wdkShopId);
        CartModelCount countModel = countMap.get(hash);
        // A refresh sends a request even on a hit, yet the cached value below is still returned,
        // so the caller gets the old count for now.
        if (isRefresh) {
            CartRequester.queryCount(null, type, shopId, lat, lng, wdkShopId);
        }
        if (null != countModel) {
            return countModel.getCnt();
        }

        // 缓存数据中没有，但是，也不一定是真没有。如果距离上次请求时间不足2秒，不请求了

        if (lastFetchTimes.containsKey(shopId)) {
            long lastFetchTime = lastFetchTimes.get(shopId);
            // Example: a request recorded at 10000 ms and a call at 11500 ms give 1500 < 2000, so
            // 0 is returned with no request. A call at 12100 ms passes, records 12100 and sends a
            // request.
            if (System.currentTimeMillis() - lastFetchTime < 2000L) {
                return 0;
            }
        }
        // The time is recorded before the request, so further misses for this shop in the next two
        // seconds send nothing. A null shopId is accepted as a HashMap key.
        lastFetchTimes.put(shopId, System.currentTimeMillis());
        CartRequester.queryCount(null, type, shopId, lat, lng, wdkShopId);

        // Here 0 means nothing is cached yet, not that the cart is empty.
        return 0;
    }

    public CartModelCount getCountModel(int type, String shopId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            Object[] objs = new Object[]{this, new Integer(type), shopId};
            return (CartModelCount) ipChange.ipc$dispatch("85f16f6a", objs);
        }
        // Passes empty strings for the location parts, so type 1 with shop "123" looks up key
        // "123". Entries stored with a non-empty longitude or wdk shop id are not found this way.
        return findCountModel(type, shopId, "", "", "");
    }

    public CartModelCount findCountModel(int type, String shopId, String cpsLat, String cspLng,
                                         String wdkShopId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            Object[] objs = new Object[]{this, new Integer(type), shopId, cpsLat, cspLng, wdkShopId};
            return (CartModelCount) ipChange.ipc$dispatch("b611d40c", objs);
        }
        if (countMap == null) {
            return null;
        }
        // Type 0 reads MAIN_CART directly and never sends a request on a miss. Other non-1 types
        // also map to MAIN_CART, but they take the path below, which does send a request.
        if (type == 0) {
            return countMap.get("MAIN_CART");
        }
        String hash = buildCountKey(type, shopId, cpsLat, cspLng, wdkShopId);
        if (countMap.containsKey(hash)) {
            return countMap.get(hash);
        } else {
            // On a miss, getCartCount is called with refresh set, so a count request goes out, and
            // the caller gets null.
            getCartCount(type, shopId, cpsLat, cspLng, wdkShopId, true);
        }

        return null;
    }

    public void updateCount(int type, String shopId, String cpsLat, String cpsLng, String wdkShopId,
                            CartModelBase cartModelBase) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            Object[] objs = new Object[]{this, new Integer(type), shopId, cpsLat, cpsLng, wdkShopId, cartModelBase};
            ipChange.ipc$dispatch("e3569df4", objs);
            return;
        }
        // cartModelBase must be non-null; the fee, count, start limit and promotion fields are
        // copied into a new count object.
        CartModelCount cartModelCount = new CartModelCount(cartModelBase.getTotalFee(),
                cartModelBase.getFinalPromotionTotalFee(),
                cartModelBase.getCnt(),
                cartModelBase.getBuyStartLmt(),
                cartModelBase.getReturnFee(),
                cartModelBase.getPromotionFee(),
                cartModelBase.getActPromotionFee(),
                cartModelBase.getCouponPromotionFee());

        //设置运费栏信息
        cartModelCount.setFreightBarStatus(cartModelBase.getFreightBarStatus());
        cartModelCount.setFreightBarTitle(cartModelBase.getFreightBarTitle());
        cartModelCount.setFreightBarUrl(cartModelBase.getFreightBarUrl());
        cartModelCount.setFreightBarIcon(cartModelBase.getFreightBarIcon());
        cartModelCount.setFreightTips(cartModelBase.getFreightTips());

        // 领用的赠送券
        cartModelCount.setUsedGiftCoupons(cartModelBase.getUsedGiftCoupons());

        // 河马x折（马上拼）
        cartModelCount.setHemaXDiscount(cartModelBase.getHemaXDiscount());

        if (countMap == null) {
            countMap = new HashMap<>();
        }

        // Uses the same key as the read paths, so lat is again ignored.
        String hash = buildCountKey(type, shopId, cpsLat, cpsLng, wdkShopId);

        countMap.put(hash, cartModelCount);

        String shopIds = "";
        // If no provider is found, shopIds stays empty and the common dinner copy below is
        // skipped.
        ILocationProvider provider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
        if (null != provider) {
            shopIds = provider.getShopIdsByUserAddr();
        }

        // 点餐购物车的门店属于当前城市时，同步更新公共点餐购物车的数量
        if (type == 1
                && countMap.containsKey("KEY_COMMON_DINNER_CART")
                && !TextUtils.isEmpty(shopId)
                && !"0".equals(shopId)
                && !TextUtils.isEmpty(shopIds) && shopIds.contains(shopId)) {
            // Mirrors into the common dinner entry only when that entry already exists; this
            // branch does not create it. The shop ids check is a substring match, so shopId "12"
            // matches any shop ids string containing "12".
            countMap.put("KEY_COMMON_DINNER_CART", cartModelCount);
        }

        // Listeners run only after the map already holds the new count.
        notifyListeners(type, shopId, cartModelCount.getCnt());

    }

    private void notifyListeners(int type, String shopId, int cnt) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            Object[] objs = new Object[]{this, new Integer(type), shopId, new Integer(cnt)};
            ipChange.ipc$dispatch("fd34dafe", objs);
            return;
        }
        EditAddressPresenter listener;
        // An explicit iterator lets entries whose presenter was garbage collected be removed
        // during the walk without a ConcurrentModificationException.
        Iterator<WeakReference<EditAddressPresenter>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            listener = iterator.next().get();
            if (listener == null) {
                iterator.remove();
            } else {
                if (listener.getCartType() == type && !TextUtils.isEmpty(shopId)) {
                    // 比较当前页面的门店 id，结果未被使用
                    TextUtils.equals(shopId, listener.getShopId() + "");
                }
            }
        }
    }

    /**
     * 从 jsonResult 中更新数量
     */
    public void updateCountFromJson(JSONObject jsonResult, long activityId, int cartType, String shopId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            Object[] objs = new Object[]{this, jsonResult, new Long(activityId), new Integer(cartType), shopId};
            ipChange.ipc$dispatch("7a677c1f", objs);
            return;
        }
        if (jsonResult == null) {
            return;
        }
        // The count is parsed from the JSON using the request's activity id.
        CartCountInfo plusBuy = CartCountInfo.parse(jsonResult, activityId);
        // The lookup goes through getCountModel, so the key ignores location. On a miss, a request
        // is sent and the count is left as is.
        CartModelCount countModel = getCountModel(cartType, shopId);
        if (countModel != null) {
            // Edits the cached object in place and calls no listeners.
            countModel.setCnt(plusBuy.count);
        }
    }

    private String buildCountKey(int type, String shopId, String cpsLat, String cspLng, String wdkShopId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            Object[] objs = new Object[]{this, new Integer(type), shopId, cpsLat, cspLng, wdkShopId};
            return (String) ipChange.ipc$dispatch("4933927e", objs);
        }
        String localKey;
        if (type == 1) {
            if (TextUtils.isEmpty(shopId) || "0".equals(
                    shopId)) {
                localKey = "KEY_COMMON_DINNER_CART";
            } else {
                // Example: shopId "123", cspLng "45" and wdkShopId "9" give key "123459". A null
                // part adds nothing, so "123" with both null gives "123".
                localKey = shopId + (cspLng == null ? "" : cspLng) + (wdkShopId == null
                        ? "" : wdkShopId);
            }

        } else {
            localKey = "MAIN_CART";
        }

        return localKey;
    }

}
