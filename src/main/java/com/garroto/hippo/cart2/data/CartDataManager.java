package com.garroto.hippo.cart2.data;

import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartGoodsModel;
import com.garroto.hippo.cart.CartInfo;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.cart2.mtop.request.CartRequestManager;

import hema.location.CartDataCallback;
import hema.location.CartDataUtils;
import hema.location.CartHelper;
import hema.location.MtopCallback2;
import hema.location.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The cart's data as the rest of the app sees it: the rows of the last cart drawn (item ids, valid
 * and invalid rows), the cart listeners (also told of the cart provider's changes such as an add
 * to cart), and a background read of the cart.
 */
public class CartDataManager {
    private static final CartDataManager INSTANCE = new CartDataManager();

    private final List<CartListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> pages = new CopyOnWriteArrayList<>();
    private boolean forwarding;

    public static CartDataManager getInstance() {
        return INSTANCE;
    }

    private static ICartProvider provider() {
        return ServiceLocator.getInstance().getService(ICartProvider.class);
    }

    /** A cart page showing the cart (kept while it is shown). */
    public void register(Object page) {
        pages.add(page);
    }

    public void unregister(Object page) {
        pages.remove(page);
    }

    public void addListener(CartListener listener) {
        listeners.add(listener);
        ICartProvider provider = provider();
        if (!forwarding && provider != null) {
            forwarding = true;
            provider.addCartListener(new CartListener() {
                @Override
                public void onCartDataChanged(CartEvent event) {
                    for (CartListener each : listeners) {
                        each.onCartDataChanged(event);
                    }
                }
            });
        }
    }

    public void removeListener(CartListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners the cart changed: 1 a new list, 2 an update, 7 a local removal. */
    public void notifyCartChanged(int type, boolean success) {
        CartRequestStatus status = type == 1 ? CartRequestStatus.LIST : type == 7 ? CartRequestStatus.REMOVE : CartRequestStatus.UPDATE;
        dispatch(new CartEvent(status, success, null, null));
    }

    /** Tells the cart's listeners of a change. */
    public void dispatch(CartEvent event) {
        for (CartListener listener : listeners) {
            listener.onCartDataChanged(event);
        }
    }

    public void notifyChanged(int type, boolean success) {
        notifyCartChanged(type, success);
    }

    private List<IDMComponent> rows() {
        List<IDMComponent> latest = CartCacheManager.getInstance().getLatestData();
        return latest == null ? new ArrayList<IDMComponent>() : latest;
    }

    public List<IDMComponent> getValidComponents() {
        List<IDMComponent> list = new ArrayList<>();
        for (IDMComponent component : rows()) {
            if (CartDataUtils.isItem(component) && !CartDataUtils.isInvalid(component)) {
                list.add(component);
            }
        }
        return list;
    }

    public List<IDMComponent> getInvalidComponents() {
        List<IDMComponent> list = new ArrayList<>();
        for (IDMComponent component : rows()) {
            if (CartDataUtils.isItem(component) && CartDataUtils.isInvalid(component)) {
                list.add(component);
            }
        }
        return list;
    }

    private static String ids(List<IDMComponent> components) {
        List<String> ids = new ArrayList<>();
        for (IDMComponent component : components) {
            String id = CartDataUtils.getItemId(component);
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        return TextUtils.join(",", ids);
    }

    /** The item ids of all rows of the cart drawn last, comma separated. */
    public String getItemIds() {
        List<IDMComponent> items = new ArrayList<>(getValidComponents());
        items.addAll(getInvalidComponents());
        return ids(items);
    }

    public String getValidItemIds() {
        return ids(getValidComponents());
    }

    public String getInvalidItemIds() {
        return ids(getInvalidComponents());
    }

    /** The valid items, the ones recommendations are made for. */
    public String getTriggerItemIds() {
        return getValidItemIds();
    }

    /** The items of the cart drawn last that belong to this shop. */
    public String getCartItemIds(String shopId) {
        List<IDMComponent> items = new ArrayList<>();
        for (IDMComponent component : getValidComponents()) {
            if (TextUtils.isEmpty(shopId) || TextUtils.equals(shopId, component.getFields().getString("shopId"))) {
                items.add(component);
            }
        }
        return ids(items);
    }

    public CartGoodsModel getGoodsModelByItemId(String itemId) {
        ICartProvider provider = provider();
        return provider == null ? null : provider.getCartGoods(itemId);
    }

    /** The count and summary the cart provider holds for this shop. */
    public CartInfo getCartInfo(String shopId) {
        ICartProvider provider = provider();
        CartInfo info = provider == null ? null : provider.queryCart(0, shopId, false, null);
        return info == null ? new CartInfo() : info;
    }

    /** Reads the cart in the background (the cart query), handing the callback its data. */
    public void requestCart(String shopIds, String extra, final CartDataCallback callback) {
        CartRequestManager.getInstance().queryCartBag(shopIds, null, new MtopCallback2() {
            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse response) {
                return null;
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo outDo) {
                com.taobao.android.ultron.datamodel.imp.a_2 context = CartHelper.buildUltronData(response);
                if (callback == null) {
                    return;
                }
                if (context == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(context);
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /** Reads the cart again now, telling the listeners of the new list. */
    public void forceRequestCart(String shopIds, final boolean notify, final CartDataCallback callback) {
        requestCart(shopIds, null, new CartDataCallback() {
            @Override
            public void onSuccess(com.taobao.android.ultron.datamodel.imp.a_2 cartContext) {
                if (notify) {
                    notifyCartChanged(1, true);
                }
                if (callback != null) {
                    callback.onSuccess(cartContext);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }
}
