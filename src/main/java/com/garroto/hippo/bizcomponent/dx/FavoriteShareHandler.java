/*
 * Handles "favoriteShare" by reading item fields from the event params, building the share content
 * as JSON and opening a share page with it in a Bundle. handleEvent parses and checks the values,
 * and shareItem assembles the content around the link from buildShareUrl. Any exception along the
 * way, including a missing itemId, is swallowed without feedback.
 */
package com.garroto.hippo.bizcomponent.dx;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.StringCodec;
import hema.location.UtTracker;

import java.util.Locale;
import java.util.Map;

/**
 * 收藏分享
 */
public class FavoriteShareHandler extends DxEventHandler {

    @Override
    public void handleEvent(DxEvent dxEvent, Context context, View view, Map<String, Object> params) {
        try {
            // There is no null check here, so a missing itemId throws and the catch ends the event
            // silently.
            String itemId = params.get("itemId").toString();
            String title = params.get("title") != null ? params.get("title").toString() : null;
            String picUrl = params.get("picUrl") != null ? params.get("picUrl").toString() : null;
            String shopId = params.get("shopId") != null ? params.get("shopId").toString() : null;
            String unit = params.get("priceUnit") != null ? params.get("priceUnit").toString() : null;
            // Price defaults to 0 when absent or unparsable, and promotionPrice falls back to
            // price. For example, price "1290" with promotionPrice "abc" gives 1290 for both.
            long price = 0;
            if (params.get("price") != null) {
                price = StringCodec.parseLongOr(params.get("price").toString(), 0);
            }
            long promotionPrice = price;
            if (params.get("promotionPrice") != null) {
                promotionPrice = StringCodec.parseLongOr(params.get("promotionPrice").toString(), price);
            }

            long iItemId = StringCodec.parseLongOr(itemId, 0);
            // An itemId that parses to 0 or below, or fails to parse, stops the share before any
            // tracking happens.
            if (iItemId < 1) {
                return;
            }
            shareItem(context, title, picUrl, shopId, iItemId, price, promotionPrice, unit);
            UtTracker.trackClick("page_my_collection", "share", "a211289.21261049.share.1", null);
        } catch (Exception ignore) {
        }
    }

    // 分享商品信息
    private void shareItem(
            Context context, String title, String imageUrl, String shopId,
            long itemId, long price, long promotionPrice, String unit
    ) {
        com.alibaba.fastjson.JSONObject shareContentJson = new com.alibaba.fastjson.JSONObject();
        shareContentJson.put("type", "WEBPAGE");
        shareContentJson.put("content", "我在示例商城发现一个宝贝~");
        shareContentJson.put("title", title);
        shareContentJson.put("imageUrl", imageUrl);
        // userId is passed as null, so the link carries only the shop and item ids.
        final String linkUrl = buildShareUrl(null, shopId, itemId + "");
        shareContentJson.put("linkUrl", linkUrl);

        // extContent
        JSONObject extObj = new JSONObject();
        extObj.put("itemId", itemId);
        extObj.put("picUrl", imageUrl);
        extObj.put("text", title);
        extObj.put("originPrice", price);
        extObj.put("promotionPrice", promotionPrice);
        extObj.put("unit", unit);
        // The item id fills both placeholders, and shopid is appended only when shopId is
        // non-empty.
        String itemUrl =
                String.format(Locale.getDefault(), "https://shop.example/s/itemdetail?serviceid=%d&itemid=%d", itemId, itemId);
        if (!TextUtils.isEmpty(shopId)) {
            itemUrl = itemUrl + "&shopid=" + shopId;
        }
        extObj.put("url", itemUrl);
        // extContent is stored as a nested JSON string, not as an object.
        shareContentJson.put("extContent", extObj.toJSONString());

        // The content and the options each travel as a JSON string under their own key to the
        // opened page.
        Bundle bundle = new Bundle();
        bundle.putString("sharekit_params", shareContentJson.toJSONString());
        JSONObject optionsJson = new JSONObject();
        optionsJson.put(
                "platforms", "[1,2,5,3,4,8,9,14,12,7]"
        );
        bundle.putString(
                "sharekit_options", optionsJson.toJSONString()
        );
        NavBuilder.from(context).withExtras(bundle).startForResult(21761).openString("https://h5.mall.example/sharekit/main");
    }

    /**
     * Each query parameter is appended only when its value is non-empty, and Uri.Builder encodes
     * the values.
     */
    private static String buildShareUrl(String userId, String shopId, String itemId) {
        Uri.Builder uriBuilder = Uri.parse(
                "https://shop.example/s/itemdetail?disableNav=YES&utm_source=hema_detail_share&utm_media=hmapp"
        ).buildUpon();
        if (!TextUtils.isEmpty(userId)) {
            uriBuilder.appendQueryParameter("userid", userId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            uriBuilder.appendQueryParameter("shareshopid", shopId);
        }
        if (!TextUtils.isEmpty(itemId)) {
            uriBuilder.appendQueryParameter("itemId", itemId);
        }
        return uriBuilder.toString();
    }

    /**
     * Events with this name are routed to this handler.
     */
    @Override
    public String getEventName() {
        return "favoriteShare";
    }
}
