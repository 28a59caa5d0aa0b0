/*
 * Cart service backed by two in-memory maps and a listener list. queryCart with refresh sends a
 * count request and, in its callback, stores the answer, notifies listeners and then calls the
 * caller's callback. addToCart sends an add request; on success it updates the local item entry,
 * notifies listeners twice, calls the callback and refreshes the type-0 cart. The cache reads
 * (queryCart without refresh, getCartCount, getCartSummary, getCartGoods) see only what earlier
 * callbacks stored.
 */
package com.garroto.hippo.cart2;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.base.cart.ICartHandler;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartGoodsModel;
import com.garroto.hippo.cart.CartInfo;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.cart2.mini.MiniCartHandler;
import com.garroto.hippo.cart2.mtop.request.addcart.MtopTradeAddBagRequest;
import com.garroto.hippo.cart2.mtop.request.count.MtopTradeQueryBagPriceWdkRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The cart module's service for the other pages (registered at start by ServiceHub): adds an item
 * to the cart, asks the server for the cart's count and summary (the answer's data: "count",
 * "cornerText", "trackParams"...), keeps the last answer per cart type and shops, and tells the
 * registered listeners of every change.
 */
public class CartProviderImpl implements ICartProvider {
    /**
     * Cart source sent with every count query, and with adds when the caller gives no source.
     */
    private static final String CART_FROM = "hema_txd_client";

    /**
     * The copy-on-write list lets notifyListeners iterate while a listener adds or removes
     * listeners inside its callback, without a ConcurrentModificationException.
     */
    private final List<CartListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by key(); for example cart type 1 with shops "123,456" is stored under "1|123,456".
     */
    private final Map<String, CartInfo> cartInfos = new ConcurrentHashMap<>();
    /**
     * Keyed by the sku string exactly as given to addToCart. " 42" and "42" are separate entries
     * even though both add item 42.
     */
    private final Map<String, CartGoodsModel> goods = new ConcurrentHashMap<>();

    /**
     * A null shopIds and "" give the same key, so both 0/null and 0/"" map to "0|".
     */
    private static String key(int cartType, String shopIds) {
        return cartType + "|" + (shopIds == null ? "" : shopIds);
    }

    @Override
    public void addCartListener(CartListener listener) {
        // The contains check means a listener registered twice is still told once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeCartListener(CartListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the thread that calls it (the request callback). A listener that throws stops the
     * listeners after it and the caller's callback.
     */
    private void notifyListeners(CartEvent event) {
        for (CartListener listener : listeners) {
            listener.onCartDataChanged(event);
        }
    }

    @Override
    public CartInfo queryCart(final int cartType, final String shopIds, boolean refresh, final CartRequestCallback callback) {
        // Without refresh no request is sent, and the cached answer is returned, which is null if
        // none was ever stored.
        if (refresh) {
            MtopTradeQueryBagPriceWdkRequest request = new MtopTradeQueryBagPriceWdkRequest();
            request.setCartFrom(CART_FROM);
            JSONObject exParams = new JSONObject();
            exParams.put("cartType", cartType);
            exParams.put("shopIds", shopIds == null ? "" : shopIds);
            request.setExParams(exParams.toJSONString());
            // The listeners get the same cart type and shops as the request, as strings.
            final Map<String, String> params = new HashMap<>();
            params.put("cartType", String.valueOf(cartType));
            params.put("shopIds", shopIds == null ? "" : shopIds);
            send(request, new MtopCallback2() {
                @Override
                public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                    JSONObject data = dataOf(response);
                    // Replaces any earlier entry for this key; count is 0 when the answer has no
                    // "count".
                    cartInfos.put(key(cartType, shopIds), new CartInfo(data.getLongValue("count"), data));
                    // List events carry an empty goods map; listeners read counts from the cache
                    // instead.
                    notifyListeners(new CartEvent(CartRequestStatus.LIST, true, params, new HashMap<String, CartGoodsModel>()));
                    if (callback != null) {
                        callback.onSuccess(CartRequestStatus.LIST, response);
                    }
                }

                @Override
                public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                    // A failed refresh leaves the cached entry as it was.
                    notifyListeners(new CartEvent(CartRequestStatus.LIST, false, params, new HashMap<String, CartGoodsModel>()));
                    if (callback != null) {
                        callback.onError(CartRequestStatus.LIST, response);
                    }
                }
            });
        }
        // Returned straight away, before the answer arrives, so a refreshing caller gets the
        // previous value and the new one arrives through the callback and the listeners.
        return cartInfos.get(key(cartType, shopIds));
    }

    @Override
    public int getCartCount(int cartType, long shopId) {
        // Shop 0 maps to shops "", the entry preload fills. Shop 123 matches only a query made
        // with exactly "123", not "123,456". The count is cast from long to int.
        CartInfo info = cartInfos.get(key(cartType, shopId == 0 ? "" : String.valueOf(shopId)));
        return info == null ? 0 : (int) info.count;
    }

    @Override
    public String getCartSummary(int cartType, long shopId) {
        CartInfo info = cartInfos.get(key(cartType, shopId == 0 ? "" : String.valueOf(shopId)));
        // Null when this key was never fetched.
        return info == null || info.cartData == null ? null : info.cartData.toJSONString();
    }

    /**
     * Adds one of the item to the cart; the page and source go with it. On success the listeners
     * hear of the item added and the cart's count is asked again.
     */
    @Override
    public void addToCart(Context context, String pageName, final String sku, String source, final CartRequestCallback callback) {
        // A null sku (trim throws) or a non-numeric one makes the method return without a request,
        // a listener event or a callback.
        long itemId;
        try {
            itemId = Long.parseLong(sku.trim());
        } catch (RuntimeException e) {
            return;
        }
        MtopTradeAddBagRequest request = new MtopTradeAddBagRequest();
        request.setItemId(itemId);
        // Each call adds exactly one piece.
        request.setQuantity(1);
        request.setCartFrom(TextUtils.isEmpty(source) ? CART_FROM : source);
        JSONObject exParams = new JSONObject();
        if (!TextUtils.isEmpty(pageName)) {
            exParams.put("pageName", pageName);
        }
        request.setExParams(exParams.toJSONString());
        final Map<String, String> params = new HashMap<>();
        // Listeners get the sku as given, untrimmed.
        params.put("itemId", sku);
        send(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                // The new quantity is counted locally, not read from the server: no entry gives 1,
                // an entry of 2 gives 3. The cart id comes from the answer, else from the earlier
                // entry, else it is null.
                CartGoodsModel before = goods.get(sku);
                String cartId = dataOf(response).getString("cartId");
                CartGoodsModel added = new CartGoodsModel(cartId != null ? cartId : before == null ? null : before.getCartIds(),
                        before == null ? 1 : before.getQuantity() + 1, null);
                goods.put(sku, added);
                Map<String, CartGoodsModel> changed = new HashMap<>();
                changed.put(sku, added);
                // ADD and then GOODS_CHANGE are sent with the same params and the same changed
                // map.
                notifyListeners(new CartEvent(CartRequestStatus.ADD, true, params, changed));
                // Pages showing the item's count in the cart (badges) hear of the new count.
                notifyListeners(new CartEvent(CartRequestStatus.GOODS_CHANGE, true, params, changed));
                if (callback != null) {
                    callback.onSuccess(CartRequestStatus.ADD, response);
                }
                // Refreshes only the cart type 0, all-shops entry, whatever shop the item belongs
                // to.
                queryCart(0, "", true, null);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                // A failed add leaves the goods map as it was.
                notifyListeners(new CartEvent(CartRequestStatus.ADD, false, params, new HashMap<String, CartGoodsModel>()));
                if (callback != null) {
                    callback.onError(CartRequestStatus.ADD, response);
                }
            }
        });
    }

    /** The item as this provider last added it (its cart ids and quantity), else null. */
    @Override
    public CartGoodsModel getCartGoods(String itemId) {
        return itemId == null ? null : goods.get(itemId);
    }

    /** The cart bar a page embeds (cart2/mini). */
    @Override
    public ICartHandler createCartHandler() {
        // Each call builds a new bar; nothing is shared between callers.
        return new MiniCartHandler();
    }

    /** The same bar for a topic page; its configuration names the topic. */
    @Override
    public ICartHandler createTopicCartHandler() {
        return new MiniCartHandler();
    }

    @Override
    public void preload() {
        // Fills the "0|" entry that getCartCount(0, 0) and getCartSummary(0, 0) read.
        queryCart(0, "", true, null);
    }

    private static void send(mtopsdk.mtop.domain.IMTOPDataObject request, MtopCallback2 callback) {
        // Every request here goes out as POST, and its answer comes back through the given
        // callback.
        MtopRequestBuilder2.create(request, callback).setMethod(MethodEnum.POST).startRequest();
    }

    /** The answer's data object, empty when the answer has none. */
    public static JSONObject dataOf(MtopResponse response) {
        // Decodes the body as UTF-8. A missing response, body, parse result or "data" each give an
        // empty object, so callers can read keys without null checks.
        byte[] body = response == null ? null : response.getBytedata();
        JSONObject answer = body == null ? null : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        JSONObject data = answer == null ? null : answer.getJSONObject("data");
        return data == null ? new JSONObject() : data;
    }
}
