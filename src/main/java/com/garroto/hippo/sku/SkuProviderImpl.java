package com.garroto.hippo.sku;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.base.fragment.search.ISkuProvider;
import com.garroto.hippo.base.fragment.search.OrderPresenter;
import com.garroto.hippo.base.fragment.search.SkuChooseListener;
import com.garroto.hippo.base.fragment.search.SkuConstant;
import com.garroto.hippo.base.fragment.search.SkuHostPresenter;
import com.garroto.hippo.base.fragment.search.SkuServiceResult;
import com.garroto.hippo.business.BusinessSkuProvider;
import com.garroto.hippo.cart2.CartProviderImpl;
import com.garroto.hippo.cart2.mtop.request.CartRequestManager;
import com.garroto.hippo.sku.mtop.MtopWdkSkuServiceQueryRequest;
import com.garroto.hippo.uikit.dialog.BottomSheetListDialog;
import com.quadaren.txd.retail.R;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.SkuSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The SKU module (ISkuProvider, registered at start by ServiceHub): the panel that chooses an
 * item's service (a sheet listing the services the server gives for the item, the current one
 * marked; a tap tells the listener), and adding SKUs to the cart through the cart's requests.
 */
public class SkuProviderImpl implements ISkuProvider {

    // The methods below without a body have no caller in the tree; the sheet and the list add are
    // what the cart's service choice and the recipe card call.
    @Override
    public void showSkuDialog(Activity activity, OrderPresenter orderPresenter) {
    }

    @Override
    public void showSkuDialogForItem(Activity activity, String itemId, OrderPresenter orderPresenter) {
    }

    @Override
    public void showSkuSelector(Activity activity, String itemId, String hmChannelCode, SkuSelectListener skuSelectListener) {
    }

    @Override
    public void showSkuList(Activity activity, List<? extends SkuItem> items, SkuCallback callback) {
        showSkuListWithParams(activity, items, null, callback);
    }

    /**
     * Adds the items to the cart in one batch, each with its starting quantity ("buyStart", else
     * 1); the params (such as aiRecipeId) go with the request's exParams.
     */
    @Override
    public void showSkuListWithParams(Activity activity, final List<? extends SkuItem> items, Map<String, Object> params,
                                      final SkuCallback callback) {
        if (items == null) {
            return;
        }
        JSONArray list = new JSONArray();
        for (SkuItem item : items) {
            JSONObject data = JSON.parseObject(item.toJSONString());
            String buyStart = data == null ? null : data.getString("buyStart");
            JSONObject add = new JSONObject();
            add.put("itemId", item.getItemId());
            add.put("quantity", TextUtils.isEmpty(buyStart) ? "1" : buyStart);
            list.add(add);
        }
        JSONObject addItems = new JSONObject();
        addItems.put("items", list);
        String exParams = params == null ? null : new JSONObject(params).toJSONString();
        CartRequestManager.getInstance().addCartBatch(addItems.toJSONString(), exParams, null, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                // the answer's failedItems (given here) are the items the batch could not add
                JSONArray failed = CartProviderImpl.dataOf(response).getJSONArray("failedItems");
                if (callback != null && failed != null && !failed.isEmpty()) {
                    callback.onAddCountResult(failed.size());
                } else if (callback != null) {
                    callback.onAddSuccess(items.size(), items.size(), response == null ? null : response.getRetMsg());
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                if (callback != null) {
                    callback.onAddFailure(response == null ? null : response.getRetMsg(), true);
                }
            }
        });
    }

    /**
     * Asks the server for the item's services and lists them in a sheet on the activity; a tap
     * closes the sheet and tells the listener. A failed request or an item without services says
     * so in a toast.
     */
    @Override
    public void showSkuPanel(final Activity activity, final SkuChooseListener listener, final SkuConstant skuConstant) {
        if (activity == null || skuConstant == null) {
            return;
        }
        MtopWdkSkuServiceQueryRequest request = new MtopWdkSkuServiceQueryRequest();
        request.setItemId(skuConstant.itemId);
        request.setShopId(skuConstant.shopId);
        request.setSkuId(skuConstant.skuId);
        MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                if (activity.isFinishing()) {
                    return;
                }
                JSONArray services = CartProviderImpl.dataOf(response).getJSONArray("services");
                if (services == null || services.isEmpty()) {
                    Toast.makeText(activity, R.string.sku_service_none, Toast.LENGTH_SHORT).show();
                    return;
                }
                showServices(activity, services, listener, skuConstant);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, R.string.sku_service_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }).setMethod(MethodEnum.POST).startRequest();
    }

    private static void showServices(Activity activity, JSONArray services, final SkuChooseListener listener,
                                     SkuConstant skuConstant) {
        final BottomSheetListDialog sheet = new BottomSheetListDialog(activity);
        sheet.setHeaderText(activity.getString(R.string.sku_service_title));
        List<BottomSheetListDialog.Item> rows = new ArrayList<>();
        for (int i = 0; i < services.size(); i++) {
            JSONObject service = services.getJSONObject(i);
            final SkuServiceResult choice = new SkuServiceResult();
            choice.serviceSkuId = service.getLongValue("serviceSkuId");
            choice.serviceName = service.getString("serviceName");
            boolean current = (skuConstant.skuId > 0 && skuConstant.skuId == choice.serviceSkuId)
                    || (!TextUtils.isEmpty(skuConstant.skuService) && skuConstant.skuService.equals(choice.serviceName));
            rows.add(new BottomSheetListDialog.Item(choice.serviceName,
                    current ? activity.getString(R.string.sku_service_current) : null, (dialog, which) -> {
                        sheet.dismiss();
                        if (listener != null) {
                            listener.onServiceChoosed(choice);
                        }
                    }));
        }
        sheet.setItems(rows);
        sheet.show();
    }

    @Override
    public void addSkuToCartForBusiness(Activity activity, SkuHostPresenter skuHostPresenter,
                                        CartRequestCallback callback, BusinessSkuProvider provider) {
    }

    @Override
    public void addSkuToCart(Activity activity, SkuHostPresenter skuHostPresenter,
                             CartRequestCallback callback, SkuConstant skuConstant) {
    }

    @Override
    public void addSkuToCartWithPanel(Activity activity, SkuHostPresenter skuHostPresenter,
                                      CartRequestCallback callback, SkuChooseListener listener,
                                      SkuConstant skuConstant) {
    }
}
