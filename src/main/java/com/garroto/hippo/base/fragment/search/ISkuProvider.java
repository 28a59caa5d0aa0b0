/*
 * Declares the module-provider contract for SKU interactions. Its methods open SKU dialogs,
 * selectors, lists and panels on a given Activity, or add a SKU to the cart and report the result
 * through a CartRequestCallback. Callers always supply the Activity plus the presenter, listener
 * or callback that receives the outcome.
 */
package com.garroto.hippo.base.fragment.search;

import android.app.Activity;

import com.garroto.hippo.base.IModuleProvider;
import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.business.BusinessSkuProvider;
import com.garroto.hippo.sku.SkuCallback;
import com.garroto.hippo.sku.SkuItem;

import hema.location.SkuSelectListener;

import java.util.List;
import java.util.Map;

public interface ISkuProvider extends IModuleProvider {
    void showSkuDialog(Activity activity, OrderPresenter orderPresenter);

    void showSkuDialogForItem(Activity activity, String itemId, OrderPresenter orderPresenter);

    void showSkuSelector(Activity activity, String itemId, String hmChannelCode, SkuSelectListener skuSelectListener);

    void showSkuList(Activity activity, List<? extends SkuItem> items, SkuCallback callback);

    /**
     * Takes the same inputs as showSkuList, plus a free-form map whose values are untyped Objects.
     */
    void showSkuListWithParams(Activity activity, List<? extends SkuItem> items, Map<String, Object> params, SkuCallback callback);

    void showSkuPanel(Activity activity, SkuChooseListener listener, SkuConstant skuConstant);

    /**
     * Business variant of the cart add: it takes a BusinessSkuProvider where addSkuToCart takes a
     * SkuConstant.
     */
    void addSkuToCartForBusiness(Activity activity, SkuHostPresenter skuHostPresenter,
                                 CartRequestCallback callback, BusinessSkuProvider provider);

    void addSkuToCart(Activity activity, SkuHostPresenter skuHostPresenter,
                      CartRequestCallback callback, SkuConstant skuConstant);

    /**
     * Combines the cart add with a panel, taking both the SkuChooseListener and the SkuConstant
     * that showSkuPanel uses.
     */
    void addSkuToCartWithPanel(Activity activity, SkuHostPresenter skuHostPresenter,
                                CartRequestCallback callback, SkuChooseListener listener, SkuConstant skuConstant);
}
