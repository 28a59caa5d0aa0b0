/*
 * Acts as the single entry point that passes cart API results to a list store and a count store,
 * both created once in the private constructor. onCartResult picks a path from the runtime type of
 * the result and the request's operation code. The chosen path updates items, groups, promotions
 * and counts in a fixed order. onJsonResult only changes the count of an entry that is already
 * cached.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.model.CartModelAdd;
import com.garroto.hippo.cart.model.CartModelBase;
import com.garroto.hippo.cart.model.CartModelCount;
import com.garroto.hippo.cart.model.CartModelList;
import com.garroto.hippo.cart.model.CartModelRemove;
import com.garroto.hippo.cart.model.CartModelUpdate;

import org.json.JSONObject;

/**
 * 购物车本地缓存入口，委托给列表缓存和数量缓存
 */
public class CartManager {

    public static transient volatile IpChange $ipChange;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static CartManager instance;
    private CartListStore listStore;
    private CartCountStore countStore;

    private CartManager() {
        listStore = new CartListStore();
        countStore = new CartCountStore();
    }

    public static CartManager getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (CartManager) ipChange.ipc$dispatch("a6fdd958", new Object[0]);
        }
        if (null == instance) {
            instance = new CartManager();
        }

        return instance;
    }

    private void saveCartList(int type, String shopId, CartModelList cartModelList) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d1e22065", new Object[]{this, new Integer(type), shopId, cartModelList});
            return;
        }
        listStore.putList(type, shopId, cartModelList);
    }

    /**
     * 接口回调的结果，更新本地的购物车列表和数量
     */
    public synchronized void onCartResult(CartModelBase data, CartRequester.CartRequestParams requestParams) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("832e35d5", new Object[]{this, data, requestParams});
            return;
        }
        // 数据为空且不是删除操作时，直接返回
        if (data == null && requestParams.status != CartRequestStatus.REMOVE) {
            return;
        }

        // The type checks run in order, so the first type that matches decides the path.
        if (data instanceof CartModelAdd) {
            CartModelAdd addModel = (CartModelAdd) data;
            listStore.updateItem(addModel.getOptItem(), requestParams);
            // cityCode, districtCode and addressCode fill the lat, lng and wdk shop id slots.
            // buildCountKey drops the lat slot, so only districtCode and addressCode affect the
            // count key.
            countStore.updateCount(requestParams.cartType, requestParams.shopId, requestParams.cityCode, requestParams.districtCode, requestParams.addressCode, data);
            // Runs after the item and count updates; the promotion status is narrowed to int.
            listStore.setPromotion(addModel.getPromotionTitle(), (int) addModel.getPromotionStatus(), requestParams);
        } else if (data instanceof CartModelList) {
            // A full list replaces the cached one, and the count is taken from the same result.
            saveCartList(requestParams.cartType, requestParams.shopId, (CartModelList) data);
            countStore.updateCount(requestParams.cartType, requestParams.shopId, requestParams.cityCode, requestParams.districtCode, requestParams.addressCode, data);
        } else if (data instanceof CartModelUpdate) {
            CartModelUpdate updateModel = (CartModelUpdate) data;
            // Operations 1, 2, 3, 4 and 8 change a single item.
            if (requestParams.operation == 3
                    || requestParams.operation == 4
                    || requestParams.operation == 1
                    || requestParams.operation == 8
                    || requestParams.operation == 2) {
                // 修改之后更新单个商品
                listStore.updateItem(updateModel.getOptItem(), requestParams);
            } else if (requestParams.operation == 5
                    || requestParams.operation == 6) {
                listStore.applyStatusUpdate(updateModel, requestParams);
            } else if (requestParams.operation == 7) {
                listStore.setItemGroups(updateModel.getItemGroups(), requestParams);
            }
            countStore.updateCount(requestParams.cartType, requestParams.shopId, requestParams.cityCode, requestParams.districtCode, requestParams.addressCode, data);
            // Runs after the count update. It returns early for operations 5, 6 and 7, so for
            // those only the step above changes the list.
            listStore.applyUpdate(updateModel, requestParams);
        } else if (data instanceof CartModelRemove) {
            // Only disabled items named by the request's cid are removed; counts are not updated
            // on this path.
            listStore.removeDisabledItems(requestParams.cid, requestParams);
        } else if (data instanceof CartModelCount) {
            // 更新 count
            countStore.updateCount(requestParams.cartType, requestParams.shopId, requestParams.cityCode, requestParams.districtCode, requestParams.addressCode, data);
        }

    }

    public void onJsonResult(JSONObject jsonResult, CartRequester.CartRequestParams requestParams) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("75b59cfc", new Object[]{this, jsonResult, requestParams});
            return;
        }
        // Passes the request's activity id on so the JSON can be parsed for that activity.
        countStore.updateCountFromJson(jsonResult, requestParams.activityId, requestParams.cartType, requestParams.shopId);
    }

}
