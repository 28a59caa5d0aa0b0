package com.garroto.hippo.cart2.data;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.List;

/** The rows of the cart drawn last (also what the cart data manager reads its ids from). */
public class CartDataStore {
    private static final CartDataStore INSTANCE = new CartDataStore();

    public static CartDataStore getInstance() {
        return INSTANCE;
    }

    public void save(List<IDMComponent> rows) {
        CartCacheManager.getInstance().setLatestData(rows);
    }
}
