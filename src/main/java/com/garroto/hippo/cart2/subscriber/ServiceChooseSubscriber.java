/*
 * Opens a SKU panel limited to service choice for the event's item and shop, with this subscriber
 * as the listener. onHandleEvent validates the fields, builds the panel settings and stores the
 * event in pendingEvent before opening the panel. onServiceChoosed then writes the chosen service
 * into the component and the event, redraws, and sends an operate request with the stored event.
 * The callback therefore depends on an earlier onHandleEvent having set pendingEvent.
 */
package com.garroto.hippo.cart2.subscriber;

import android.app.Activity;
import android.text.TextUtils;

import com.ali.adapt.api.a_2;
import com.alibaba.android.ultron.trade.event.c;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.base.fragment.search.ISkuProvider;
import com.garroto.hippo.base.fragment.search.SkuChooseListener;
import com.garroto.hippo.base.fragment.search.SkuConstant;
import com.garroto.hippo.base.fragment.search.SkuServiceResult;

import hema.location.CartDataUtils;
import hema.location.TradeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  1. 通过event的component，找到SeverItem所有field属性
 *  2. 通过指定ItemId&ShopId，跳转至sku选择框，只选择服务
 *  3. 服务完成后，通过event的component，写回前端
 *  4. 通过写event，进行请求，告诉后台更换了服务
 */
public class ServiceChooseSubscriber extends c implements SkuChooseListener {

    /**
     * Holds the event that opened the panel until the callback. Each event that reaches the panel
     * overwrites it.
     */
    private TradeEvent pendingEvent;

    @Override
    public void onHandleEvent(TradeEvent event) {
        // The panel is shown on an Activity, so any other context ends handling here.
        if (event == null || event.getComponent() == null || !(mContext instanceof Activity)) {
            return;
        }

        IDMComponent component = event.getComponent();
        JSONObject itemJson = component.getFields();
        if (itemJson == null) {
            return;
        }

        long itemId = itemJson.getLongValue("itemId");
        long shopId = itemJson.getLongValue("shopId");
        // Missing ids read as 0 and are rejected along with negative ones.
        if (itemId <= 0 || shopId <= 0) {
            return;
        }

        // The current serviceSkuId is passed to the panel as its skuId.
        long serviceIndex = itemJson.getLongValue("serviceSkuId");
        String serviceName = itemJson.getString("serviceName");
        ISkuProvider provider = a_2.a().a(ISkuProvider.class);
        // When the provider lookup returns null, no panel opens and pendingEvent is left
        // unchanged.
        if (null == provider) {
            return;
        }
        SkuConstant constant = new SkuConstant();
        constant.itemId = itemId;
        constant.shopId = shopId;
        constant.skuId = serviceIndex;
        constant.showQuality = false;
        constant.onlyChooseService = true;
        if (!TextUtils.isEmpty(serviceName)) {
            constant.skuService = serviceName;
        }

        // Set before the panel opens so the callback can use it.
        pendingEvent = event;
        provider.showSkuPanel((Activity) mContext, this, constant);
    }

    @Override
    public void onServiceChoosed(SkuServiceResult result) {
        if (null == result) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Only a positive id and a non-empty name are written. The map can be empty, and the
        // writes and request still go ahead.
        if (result.serviceSkuId > 0) {
            map.put("serviceSkuId", String.valueOf(result.serviceSkuId));
        }
        if (!TextUtils.isEmpty(result.serviceName)) {
            map.put("serviceName", result.serviceName);
        }

        writeDataBackToComponent(map);
        writeDataBackToEvent(map);

        refreshCart();
        // Uses the event from the most recent panel-opening call.
        sendOperate(pendingEvent);
    }

    private void sendOperate(TradeEvent event) {
        List<String> components = new ArrayList<>();
        // operateItems lists only this component's key.
        components.add(mComponent.getKey());
        event.putExtraData("operateItems", components);

        if (mPresenter instanceof CartPresenter) {
            // refreshAfterChange runs before sendRespond, and only when CartDataUtils reports that
            // this component needs a refresh.
            if(CartDataUtils.isRefreshNeeded(mComponent)){
                ((CartPresenter) mPresenter).refreshAfterChange();
            }
            ((CartPresenter) mPresenter).sendRespond(mComponent, event, false);
        } else {
            // Other presenter types send the request directly through the data manager, passing
            // null for the last two arguments.
            mPresenter.getDataManager().sendRespondRequest(mComponent, event, false, null, null);
        }
    }

    private void refreshCart() {
        // A CartPresenter is told about just this component, while other presenters redraw the
        // whole view.
        if (mPresenter instanceof CartPresenter) {
            ((CartPresenter)mPresenter).notifyComponentChanged(mComponent);
        } else {
            mPresenter.getViewManager().refresh();
        }
    }
}
