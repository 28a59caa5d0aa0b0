/*
 * Builds the data for the item-detail share panel and opens it through NavBuilder with a JSON
 * payload packed into a Bundle. shareDetail and shareDetailWithCode are the entry points: each
 * copies DetailData into a DetailShareInfo and, for a valid login session, first asks
 * ShareBusiness.encryptParam for an encrypted parameter. The asynchronous callback then reaches
 * launchShareKit or launchTuanShareKit through the public sendShareWithParams and
 * sendShareWithCode wrappers. Without a session the launch happens at once with a null encrypted
 * parameter. Every method first checks the static $ipChange hook and, when it is set, hands its
 * arguments to that hook instead of running its own body.
 */
package com.garroto.hippo.detail.ultron.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.ta.utdid2.device.UTDevice;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.garroto.hippo.api.encrypt.EncryptParamResponse;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.location.LocationInfo;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.util.DetailShareInfo;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detail.util.ShareBusiness;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.price.PriceFormatter;

import hema.location.AppContextHolder;
import hema.location.DetailData;
import hema.location.StringCodec;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Stateless helper whose members are all static; the only state is the $ipChange hook field, which
 * the class and each anonymous listener declare separately.
 */
public class ShareHelper {
    /**
     * When non-null, every method in this class passes its call to ipc$dispatch with a fixed
     * string key and its boxed arguments, and then returns that result or returns without running
     * its own body.
     */
    public static transient volatile IpChange $ipChange;

    public ShareHelper() {
    }

    /**
     * Public pass-through to launchShareKit, used by the encryptParam success callback in
     * shareDetail; encryptedParam may be null when the response carried no data.
     */
    public static void sendShareWithParams(
            final DetailShareInfo shareInfo,
            final String encryptedParam,
            final DetailData globalData,
            final UltronContext ultronContext,
            final String bizChannel,
            final JSONObject postParams,
            final JSONObject extParams,
            final String screenPath,
            final boolean isPhotoAlbum) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // Primitive arguments are boxed so they fit in the Object array; the early return
            // means none of the real work runs.
            ipChange.ipc$dispatch("e1e852ff", new Object[]{shareInfo, encryptedParam, globalData, ultronContext, bizChannel, postParams, extParams, screenPath, new Boolean(isPhotoAlbum)});
            return;
        }

        launchShareKit(shareInfo, encryptedParam, globalData, ultronContext, bizChannel, postParams, extParams, screenPath, isPhotoAlbum);
    }

    /**
     * Public pass-through to launchTuanShareKit, used by the success callback in
     * shareDetailWithCode with the code and url given by the caller.
     */
    public static void sendShareWithCode(
            final DetailShareInfo shareInfo,
            final String encryptedParam,
            final DetailData globalData,
            final UltronContext ultronContext,
            final String bizChannel,
            final JSONObject postParams,
            final String code, final String url) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("16830b9", new Object[]{shareInfo, encryptedParam, globalData, ultronContext, bizChannel, postParams, code, url});
            return;
        }

        launchTuanShareKit(shareInfo, encryptedParam, globalData, ultronContext, bizChannel, postParams, code, url);
    }

    /**
     * Entry point for a normal detail share; inviteNewData is passed on as extParams and later
     * adds invite parameters to the links. It returns silently when globalData or ultronContext is
     * null, because both are needed to build the info and to start the activity.
     */
    public static void shareDetail(
            final DetailData globalData,
            final UltronContext ultronContext,
            final String bizChannel,
            final JSONObject postParams,
            final JSONObject inviteNewData,
            final String screenPath,
            final boolean isPhotoAlbum) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("db2bfd90", new Object[]{globalData, ultronContext, bizChannel, postParams, inviteNewData, screenPath, new Boolean(isPhotoAlbum)});
            return;
        }

        if (globalData == null || ultronContext == null) {
            return;
        }
        // The click event carries item id, shop id, spm and sku code; the numeric ids are turned
        // into strings with String.valueOf, so a zero id is sent as "0".
        Map<String, String> trackMap = new HashMap<>();
        trackMap.put("itemid", String.valueOf(globalData.itemId));
        trackMap.put("shopid", String.valueOf(globalData.shopId));
        trackMap.put("spm-url", "a211289.8208021.information.share");
        trackMap.put("skucode", globalData.skuCode);
        //分享时，上报uT
        DetailTrackUtil.clickAndNewWinUT("information_share", "Page_Detail", "a211289.8208021.information.share",trackMap);
        // The share info is built once, before the login branch, so the logged-out path and the
        // asynchronous callback both use the same object.
        final DetailShareInfo info = buildShareInfo(globalData);
        // A logged-out user gets no encrypted parameter; the landing URL is then composed with
        // null and the panel opens at once.
        if (!HMLogin.isSessionValid()) {
            launchShareKit(info, null, globalData, ultronContext, bizChannel, postParams, inviteNewData, screenPath, isPhotoAlbum);
            return;
        }
        // The city name is the current location's city when one is known; a null location or an
        // empty city falls back to a string resource.
        final LocationInfo location = ServiceLocator.getInstance().getService(ILocationProvider.class).getCurrentLocation();
        final String defaultCity = AppContextHolder.getContext().getResources().getString(R.string.detail_share_location_shanghai);
        final String cityName = (location != null && !TextUtils.isEmpty(location.getCityName())) ? location.getCityName() : defaultCity;

        // The user id, item id, a fixed tag and the city go into the JSON that is sent to
        // encryptParam.
        final String json = ShareBusiness.convertEncryptParamToJson(String.valueOf(HMLogin.getUserId()), info.itemId, "XQFX", cityName);
        // The panel opens only from these callbacks, so on the logged-in path nothing is shown
        // until the request finishes.
        ShareBusiness.encryptParam(json, null, new IRemoteListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object context) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("7aa9dc19", new Object[]{this, new Integer(requestType), mtopResponse, baseOutDo, context});
                    return;
                }

                // Any other response type is ignored and no panel or toast appears, so the user
                // gets no feedback in that case.
                if (!(baseOutDo instanceof EncryptParamResponse)) {
                    return;
                }
                final EncryptParamResponse param = (EncryptParamResponse) baseOutDo;
                // A response without a data object still opens the panel, with a null encrypted
                // parameter, just as in the logged-out path.
                final String encryptedParam = param.data != null ? param.data.data : null;
                sendShareWithParams(info, encryptedParam, globalData, ultronContext, bizChannel, postParams, inviteNewData, screenPath, isPhotoAlbum);
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object context) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("d8806274", new Object[]{this, new Integer(requestType), mtopResponse, context});
                    return;
                }

                // On a failed request only an error toast is shown and no share panel is opened.
                DialogToast.show(AppContextHolder.getContext().getResources().getString(R.string.detail_share_error));
            }
        });
    }

    /**
     * Same flow as shareDetail but for a group-buy share that carries a code and url. It sends no
     * click tracking, and it ends in launchTuanShareKit instead of launchShareKit.
     */
    public static void shareDetailWithCode(
            final DetailData globalData,
            final UltronContext ultronContext,
            final String bizChannel,
            final JSONObject postParams,
            final String code, final String url) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f9cd1d4a", new Object[]{globalData, ultronContext, bizChannel, postParams, code, url});
            return;
        }

        if (globalData == null || ultronContext == null) {
            return;
        }

        // Built before the session check so that the direct launch and the callback both share
        // this instance.
        final DetailShareInfo info = buildShareInfo(globalData);
        if (!HMLogin.isSessionValid()) {
            launchTuanShareKit(info, null, globalData, ultronContext, bizChannel, postParams, code, url);
            return;
        }
        // The city lookup and its default match shareDetail, so both entry points send the same
        // kind of encrypt request.
        final LocationInfo location = ServiceLocator.getInstance().getService(ILocationProvider.class).getCurrentLocation();
        final String defaultCity = AppContextHolder.getContext().getResources().getString(R.string.detail_share_location_shanghai);
        final String cityName = (location != null && !TextUtils.isEmpty(location.getCityName())) ? location.getCityName() : defaultCity;

        final String json = ShareBusiness.convertEncryptParamToJson(String.valueOf(HMLogin.getUserId()), info.itemId, "XQFX", cityName);
        ShareBusiness.encryptParam(json, null, new IRemoteListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object context) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("7aa9dc19", new Object[]{this, new Integer(requestType), mtopResponse, baseOutDo, context});
                    return;
                }

                if (!(baseOutDo instanceof EncryptParamResponse)) {
                    return;
                }
                final EncryptParamResponse param = (EncryptParamResponse) baseOutDo;
                final String encryptedParam = param.data != null ? param.data.data : null;
                // The code and url captured from the outer call are passed through unchanged to
                // the group-buy launcher.
                sendShareWithCode(info, encryptedParam, globalData, ultronContext, bizChannel, postParams, code, url);
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object context) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("d8806274", new Object[]{this, new Integer(requestType), mtopResponse, context});
                    return;
                }

                // The failure path matches shareDetail: a toast and no panel.
                DialogToast.show(AppContextHolder.getContext().getResources().getString(R.string.detail_share_error));
            }
        });
    }

    /**
     * Copies the display fields of DetailData into a new DetailShareInfo and derives the image,
     * shop id and both URLs; the caller must already have checked that globalData is non-null.
     */
    private static DetailShareInfo buildShareInfo(final DetailData globalData) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (DetailShareInfo) ipChange.ipc$dispatch("6c0e457c", new Object[]{globalData});
        }

        final DetailShareInfo shareInfo = new DetailShareInfo();
        shareInfo.price = globalData.price;
        shareInfo.originPrice = globalData.originPrice;
        shareInfo.unit = globalData.unit;
        shareInfo.needSkuPanel = globalData.needSkuPanel;
        // The main image is used when it is non-empty, otherwise the backup image; both can be
        // empty, and then imgUrl is whatever bakImgUrl holds.
        shareInfo.imgUrl = TextUtils.isEmpty(globalData.mainImgUrl) ? globalData.bakImgUrl : globalData.mainImgUrl;
        shareInfo.title = globalData.title;
        shareInfo.subTitle = globalData.subTitle;
        shareInfo.itemId = globalData.itemId;
        // A positive shop id becomes its decimal string, for example 123 gives "123"; zero or
        // negative gives "", which later turns off the shopid suffix on the panel URL.
        shareInfo.shopId = globalData.shopId > 0 ? "" + globalData.shopId : "";
        shareInfo.shortName = globalData.shortName;
        shareInfo.skuCode = globalData.skuCode;
        shareInfo.bizType = globalData.bizType;
        // The boolean is stored as 1 or 0 because the value is later written into the extContent
        // JSON as ifTmallItem.
        shareInfo.ifTmallItem = globalData.isTmallItem ? 1 : 0;

        // The four range prices are copied only for isTmallItem items; otherwise they keep the
        // DetailShareInfo defaults.
        if (globalData.isTmallItem) {
            shareInfo.tmallDiscountPriceMin = globalData.tmallDiscountPriceMin;
            shareInfo.tmallDiscountPriceMax = globalData.tmallDiscountPriceMax;
            shareInfo.tmallOriginalPriceMax = globalData.tmallOriginalPriceMax;
            shareInfo.tmallOriginalPriceMin = globalData.tmallOriginalPriceMin;
        }
        // The %1$d and %2$d placeholders need integer itemId and bizType values, or String.format
        // throws.
        shareInfo.navUrl = String.format(Locale.getDefault(), "https://shop.example/s/itemdetail?serviceid=%1$d&biztype=%2$d", globalData.itemId, globalData.bizType);
        // Unlike navUrl, the copy link always includes shopid, even when the shop id is zero or
        // less.
        shareInfo.copyLink = "https://shop.example/s/itemdetail?serviceid=" + globalData.itemId + "&shopid=" + globalData.shopId;
        return shareInfo;
    }

    /**
     * Builds the parameters for a regular detail share and opens the share page. postParams can
     * supply a "payLoad" object that overrides prices, and a "miniProgramShareInfo" object that
     * turns the share into a mini-program card. extParams adds invite parameters, screenPath makes
     * it a screenshot share and isPhotoAlbum makes it an album share. This method appends to
     * info.copyLink in place, so the caller's DetailShareInfo keeps the extended link.
     */
    private static void launchShareKit(
            final DetailShareInfo info,
            final String encryptedParam,
            final DetailData globalData,
            final UltronContext ultronContext,
            final String bizChannel,
            final JSONObject postParams,
            final JSONObject extParams,
            final String screenPath,
            final boolean isPhotoAlbum) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5483e1e", new Object[]{info, encryptedParam, globalData, ultronContext, bizChannel, postParams, extParams, screenPath, new Boolean(isPhotoAlbum)});
            return;
        }

        final JSONObject payloadObj;
        final JSONObject json;
        // With null postParams both optional objects are null, so the price rewrite and the
        // mini-program branch below are skipped.
        if (postParams != null) {
            payloadObj = postParams.getJSONObject("payLoad");
            json = postParams.getJSONObject("miniProgramShareInfo");
        } else {
            payloadObj = null;
            json = null;
        }
        // The defaults here are a web-page share with the fixed content string, the item title or
        // "" and the composed landing URL; later branches overwrite keys in place.
        JSONObject kitParams = new JSONObject();
        kitParams.put("type", "WEBPAGE");
        kitParams.put("content", AppContextHolder.getContext().getResources().getString(R.string.detail_share_title));
        kitParams.put("title", info.title == null ? "" : info.title);
        kitParams.put("imageUrl", info.imgUrl);
        // linkUrl is kept as a local variable because the group-buy and invite branches extend it
        // and write it back to kitParams.
        String linkUrl = ShareBusiness.composeShareDetailLandingUrl(encryptedParam, info.shopId, "" + info.itemId, globalData);
        kitParams.put("linkUrl", linkUrl);
        JSONObject analyticsObject = new JSONObject();
        analyticsObject.put("page", "Page_Detail");
        kitParams.put("analytics", analyticsObject.toJSONString());
        // bizId is written up to four times, and the last write wins: the default, then a
        // screenshot, then the photo album, then a group-buy item. A group-buy item that is also a
        // photo-album share therefore ends with the group-buy bizId.
        kitParams.put("hasCopyLink", true);
        kitParams.put("copyLink", info.copyLink);
        kitParams.put("bizId", "hema_itemdetail_share");
        JSONObject utInfoObject = new JSONObject();
        utInfoObject.put("contentid", info.itemId);
        kitParams.put("utInfo", utInfoObject.toJSONString());
        if (!TextUtils.isEmpty(screenPath)) {
            kitParams.put("screenShotPath", screenPath);
            kitParams.put("bizId", "screen_detail");
        }
        if (isPhotoAlbum) {
            kitParams.put("bizId", "hema_itemdetail_share_photoalbum");
        }
        // extInfo's contentId starts as the item id and is replaced only by a non-empty group-buy
        // instance id.
        JSONObject extObject = new JSONObject();
        extObject.put("contentId", info.itemId);
        // Group-buy items take this branch, and extParams is then ignored, so no invite parameters
        // are added to a group-buy link.
        if (globalData.isTuanItem) {
            kitParams.put("bizId", "hema_nb_item_tuan");
            linkUrl = linkUrl + "&actId=" + globalData.tuanInfo.actId;
            if (!TextUtils.isEmpty(globalData.tuanInfo.actInstanceId)) {
                linkUrl = linkUrl + "&actInstanceId=" + globalData.tuanInfo.actInstanceId;
                extObject.put("contentId", globalData.tuanInfo.actInstanceId);
            }
            if (Env.getEnvMode() == EnvModeEnum.PREPARE) {
                linkUrl = linkUrl.replace("https://shop", "https://pre-shop");
            }
            kitParams.put("linkUrl", linkUrl);
        } else if (extParams != null) {
            extObject.put("inviteNewData", extParams);
            // Each invite key that is present is appended to both the landing link and the copy
            // link, for example inviteCode=AB1 adds "&inviteCode=AB1" to each.
            if (extParams.containsKey("inviteCode")) {
                linkUrl += "&inviteCode=" + extParams.getString("inviteCode");
                info.copyLink += "&inviteCode=" + extParams.getString("inviteCode");
            }
            if (extParams.containsKey("actType")) {
                linkUrl += "&actType=" + extParams.getString("actType");
                info.copyLink += "&actType=" + extParams.getString("actType");
            }
            kitParams.put("linkUrl", linkUrl);
            kitParams.put("copyLink", info.copyLink);
        }
        kitParams.put("extInfo", extObject);
        JSONObject extContent = new JSONObject();
        extContent.put("bizType", "goods");
        // Prices are cast to long before they go into the JSON; the same casts are used for the
        // payload below.
        extContent.put("originPrice", (long) info.originPrice);
        extContent.put("promotionPrice", (long) info.price);
        extContent.put("itemId", info.itemId);
        extContent.put("unit", info.unit);
        extContent.put("needSKUPanel", info.needSkuPanel ? "1" : "0");
        extContent.put("shopId", info.shopId);
        extContent.put("picUrl", info.imgUrl);
        extContent.put("text", info.title);
        extContent.put("title", info.title);
        extContent.put("ifTmallItem", info.ifTmallItem);
        extContent.put("tmallDiscountPriceMax", info.tmallDiscountPriceMax);
        extContent.put("tmallDiscountPriceMin", info.tmallDiscountPriceMin);
        extContent.put("tmallOriginalPriceMax", info.tmallOriginalPriceMax);
        extContent.put("tmallOriginalPriceMin", info.tmallOriginalPriceMin);
        extContent.put("previewTemplateId", "47228");
        extContent.put("templateId", "47228");
        // A virtual item or a virtual service each count as virtual, giving 1; the scenario group
        // is MALL_RESERVATION for reservation items and bizChannel otherwise.
        extContent.put("isVirtualItem", globalData.isVirtualItem || globalData.isVirtualService ? 1 : 0);
        extContent.put("isMallReservation", globalData.isMallReservation ? 1 : 0);
        extContent.put("scenarioGroup", globalData.isMallReservation ? "MALL_RESERVATION" : bizChannel);
        // The panel URL is navUrl plus itemid, then uid when a device id can be read, then shopid
        // only when info.shopId is non-empty.
        String navUrl = info.navUrl + "&itemid=" + info.itemId;
        // Any exception while reading the device id is swallowed, and the URL is then built
        // without the uid parameter.
        try {
            String utdid = UTDevice.getUtdid(AppContextHolder.getContext());
            if (!TextUtils.isEmpty(utdid)) {
                navUrl += "&uid=" + utdid;
            }
        } catch (Exception ignore) {
        }
        extContent.put("url", !TextUtils.isEmpty(info.shopId) ? navUrl + "&shopid=" + info.shopId : navUrl);
        // The payload starts with the item's own values; the group-buy branch or a payLoad object
        // from postParams may overwrite them below.
        JSONObject payload = new JSONObject();
        payload.put("itemId", info.itemId);
        payload.put("avatar", HMLogin.getHeadPicLink());
        payload.put("shopIds", info.shopId);
        payload.put("itemName", info.title);
        payload.put("itemImage", info.imgUrl);
        payload.put("itembakImage", globalData.bakImgUrl);
        payload.put("itemUnit", info.unit);
        payload.put("skuCode", info.skuCode);
        payload.put("shareShopId", info.shopId);
        payload.put("tmallDiscountPriceMax", info.tmallDiscountPriceMax);
        payload.put("tmallDiscountPriceMin", info.tmallDiscountPriceMin);
        payload.put("tmallOriginalPriceMax", info.tmallOriginalPriceMax);
        payload.put("tmallOriginalPriceMin", info.tmallOriginalPriceMin);
        payload.put("originPrice", (long) info.originPrice);
        payload.put("price", (long) info.price);

        // 如果是拼团，使用拼团价
        if (globalData.isTuanItem) {
            if (!TextUtils.isEmpty(globalData.tuanInfo.tuanCondition)) {
                payload.put("tuanCondition", globalData.tuanInfo.tuanCondition);
            }
            extContent.put("previewTemplateId", "97267");
            extContent.put("templateId", "97271");
            // For group-buy items both prices become formatted strings rather than longs, and a
            // positive tuanPrice takes the place of the regular price.
            payload.put("originPrice", PriceFormatter.format((long) info.originPrice));
            if (globalData.tuanInfo.tuanPrice > 0L) {
                payload.put("price", PriceFormatter.format(globalData.tuanInfo.tuanPrice));
            } else {
                payload.put("price", PriceFormatter.format((long) info.price));
            }
        } else {
            // The payLoad keys are merged into both the payload and extContent, so any key they
            // share, such as price, replaces the value set above.
            if (payloadObj != null) {
                payload.putAll(payloadObj);
                extContent.putAll(payloadObj);

                // price and originPrice are read back after the merge, so they are the payLoad
                // values where present and the item's own long values otherwise.
                long price = payload.getLongValue("price");
                long originPrice = payload.getLongValue("originPrice");

                String priceText = null;
                // Example with discount min 500 and max 800: the title becomes format(500), "-",
                // format(800), the yuan sign and the title; with both 500 only format(500) comes
                // first; if either is 0 the title stays as it is.
                if (globalData.isTmallItem) {
                    long max = StringCodec.parseLongOr(info.tmallDiscountPriceMax, 0L);
                    long min = StringCodec.parseLongOr(info.tmallDiscountPriceMin, 0L);
                    // The same positive min and max give a single price. Different positive values
                    // give "min-max". If either is zero or missing, the plain title is kept.
                    if (max == min && max > 0L) {
                        priceText = PriceFormatter.format(max) + "元 " + kitParams.getString("title");
                    } else if (max > 0L && min > 0L) {
                        priceText = PriceFormatter.format(min) + "-" + PriceFormatter.format(max) + "元 " + kitParams.getString("title");
                    } else {
                        priceText = kitParams.getString("title");
                    }
                } else {
                    // Outside the isTmallItem range case, a positive price goes before the title,
                    // and a zero price leaves the title unchanged.
                    priceText = "";
                    if (price > 0L) {
                        priceText = PriceFormatter.format(price) + "元 ";
                    }
                    priceText += kitParams.getString("title");
                }
                // The price-prefixed title replaces the title in both kitParams and extContent;
                // extContent's "text" keeps the plain title.
                kitParams.put("title", priceText);
                extContent.put("title", priceText);
                // With equal values, for example both 1990, originPrice is dropped from both
                // objects.
                if (price == originPrice) {
                    // 如果是普通报价(非划线报价)，不传原价
                    payload.remove("originPrice");
                    extContent.remove("originPrice");
                }
            }
            // 如果json不为空，表示是需要分享小程序，那么将小程序内容放到链接里面去
            if (json != null) {
                // The card's short link is the landing URL, including any invite parameters added
                // above.
                kitParams.put("type", "MINI_PRO_CARD");
                kitParams.put("miniProgramShortLink", linkUrl);
                String miniProgramPath = json.getString("miniProgramPath");
                // The invite keys are added to the mini-program path only when extParams is
                // present and the path is non-empty, and the longer path is written back into json
                // before the merge.
                if (extParams != null && !TextUtils.isEmpty(miniProgramPath)) {
                    if (extParams.containsKey("inviteCode")) {
                        miniProgramPath += "&inviteCode=" + extParams.getString("inviteCode");
                    }
                    if (extParams.containsKey("actType")) {
                        miniProgramPath += "&actType=" + extParams.getString("actType");
                    }
                    json.put("miniProgramPath", miniProgramPath);
                }
                // Every key in miniProgramShareInfo is copied onto kitParams, so a key it shares,
                // such as type or title, overwrites the value set above.
                kitParams.putAll(json);
            }
        }
        // payload and extContent are stored as JSON strings nested inside kitParams, which the
        // Bundle then carries as one string.
        extContent.put("payload", payload.toJSONString());
        kitParams.put("extContent", extContent.toJSONString());
        Bundle bundle = new Bundle();
        bundle.putString("sharekit_params", kitParams.toJSONString());
        JSONObject optionsObject = new JSONObject();
        // The platform list is chosen in order: the default list, then a screenshot list with the
        // SHOT_SCREEN panel, then, for a photo album, a single platform with single set to true;
        // an album share that also has a screenshot keeps SHOT_SCREEN but uses the album's
        // platform list.
        optionsObject.put("platforms", "[1,2,5,3,4,8,9,14,12,7,15]");
        if (!TextUtils.isEmpty(screenPath)) {
            optionsObject.put("panelType", "SHOT_SCREEN");
            optionsObject.put("platforms", "[1,11]");
        }
        if (isPhotoAlbum) {
            optionsObject.put("platforms", "[1]");
            optionsObject.put("single", true);
        }
        bundle.putString("sharekit_options", optionsObject.toJSONString());
        // The share page is opened for a result with request code 21761, so the activity in
        // ultronContext receives the outcome.
        NavBuilder.from(ultronContext.getActivity()).withExtras(bundle).startForResult(21761).openString("https://h5.storefront.example/sharekit/main");
    }

    /**
     * Group-buy counterpart of launchShareKit that uses the default_scene bizId, a fixed platform
     * list and different template ids; it reads no payLoad or mini-program objects, and for
     * group-buy items a non-null postParams switches the link to url plus the code.
     */
    private static void launchTuanShareKit(
            final DetailShareInfo info,
            final String encryptedParam,
            final DetailData globalData,
            final UltronContext ultronContext,
            final String bizChannel,
            final JSONObject postParams,
            final String code, final String url) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("676839d8", new Object[]{info, encryptedParam, globalData, ultronContext, bizChannel, postParams, code, url});
            return;
        }

        JSONObject kitParams = new JSONObject();
        kitParams.put("type", "WEBPAGE");
        kitParams.put("content", AppContextHolder.getContext().getResources().getString(R.string.detail_share_title));
        kitParams.put("title", info.title == null ? "" : info.title);
        kitParams.put("imageUrl", info.imgUrl);
        String linkUrl = ShareBusiness.composeShareDetailLandingUrl(encryptedParam, info.shopId, "" + info.itemId, globalData);
        kitParams.put("linkUrl", linkUrl);
        JSONObject analyticsObject = new JSONObject();
        analyticsObject.put("page", "Page_Detail");
        kitParams.put("analytics", analyticsObject.toJSONString());
        kitParams.put("hasCopyLink", true);
        kitParams.put("copyLink", info.copyLink);
        kitParams.put("bizId", "default_scene");
        JSONObject utInfoObject = new JSONObject();
        utInfoObject.put("contentid", info.itemId);
        kitParams.put("utInfo", utInfoObject.toJSONString());
        JSONObject extObject = new JSONObject();
        extObject.put("contentId", info.itemId);
        // For non-group-buy items this branch is skipped, and the link, title and contentId keep
        // their defaults.
        if (globalData.isTuanItem) {
            kitParams.put("bizId", "hema_nb_item_tuan");
            linkUrl = linkUrl + "&actId=" + globalData.tuanInfo.actId;
            if (!TextUtils.isEmpty(globalData.tuanInfo.actInstanceId)) {
                linkUrl = linkUrl + "&actInstanceId=" + globalData.tuanInfo.actInstanceId;
                extObject.put("contentId", globalData.tuanInfo.actInstanceId);
            }
            if (Env.getEnvMode() == EnvModeEnum.PREPARE) {
                linkUrl = linkUrl.replace("https://shop", "https://pre-shop");
            }
            kitParams.put("linkUrl", linkUrl);
            // A non-null postParams replaces the composed landing link with url plus "&codeText="
            // and code, so the actId and environment changes above are thrown away in that case.
            if (postParams != null) {
                kitParams.put("linkUrl", new StringBuilder(url).append("&codeText=").append(code).toString());
                // The group price is tuanPrice when positive, else the item price; for example
                // tuanPrice 990 with originPrice 1290 makes a title with the group size,
                // format(990), the item title and a saving of format(300).
                long price = globalData.tuanInfo.tuanPrice > 0L ? globalData.tuanInfo.tuanPrice : (long) info.price;
                StringBuffer strBuf = new StringBuffer("\uD83D\uDD25我正在拼团，邀你一起参加\uD83D\uDD25");
                strBuf.append(globalData.tuanInfo.groupSize);
                strBuf.append("人团");
                strBuf.append(PriceFormatter.format(price));
                strBuf.append("元");
                strBuf.append("\uD83D\uDC49");
                strBuf.append(globalData.title);
                strBuf.append("\uD83D\uDC48");
                // The saving part is added only when the original price is strictly higher than
                // the group price.
                if (info.originPrice > price) {
                    strBuf.append("拼成立省\uD83D\uDCB0\uD83D\uDCB0");
                    strBuf.append(PriceFormatter.format((long) (info.originPrice - price)));
                    strBuf.append("元");
                }
                kitParams.put("title", strBuf.toString());
            }
        }
        kitParams.put("extInfo", extObject);
        JSONObject extContent = new JSONObject();
        extContent.put("bizType", "goods");
        extContent.put("originPrice", (long) info.originPrice);
        extContent.put("promotionPrice", (long) info.price);
        extContent.put("itemId", info.itemId);
        extContent.put("unit", info.unit);
        extContent.put("needSKUPanel", info.needSkuPanel ? "1" : "0");
        extContent.put("shopId", info.shopId);
        extContent.put("picUrl", info.imgUrl);
        extContent.put("text", info.title);
        extContent.put("title", info.title);
        extContent.put("ifTmallItem", info.ifTmallItem);
        extContent.put("tmallDiscountPriceMax", info.tmallDiscountPriceMax);
        extContent.put("tmallDiscountPriceMin", info.tmallDiscountPriceMin);
        // Template ids differ from launchShareKit's, and group-buy items replace them again below.
        extContent.put("previewTemplateId", "37930");
        extContent.put("templateId", "37114");
        extContent.put("isVirtualItem", globalData.isVirtualItem || globalData.isVirtualService ? 1 : 0);
        extContent.put("isMallReservation", globalData.isMallReservation ? 1 : 0);
        extContent.put("scenarioGroup", globalData.isMallReservation ? "MALL_RESERVATION" : bizChannel);
        JSONObject payload = new JSONObject();
        payload.put("itemId", info.itemId);
        payload.put("avatar", HMLogin.getHeadPicLink());
        payload.put("shopIds", info.shopId);
        payload.put("itemImage", info.imgUrl);
        payload.put("itemName", info.title);
        payload.put("itemUnit", info.unit);
        payload.put("skuCode", info.skuCode);
        payload.put("shareShopId", info.shopId);
        payload.put("tmallDiscountPriceMax", info.tmallDiscountPriceMax);
        payload.put("tmallDiscountPriceMin", info.tmallDiscountPriceMin);
        payload.put("originPrice", (long) info.originPrice);
        payload.put("price", (long) info.price);
        // stationCode comes from ultronContext's detail data, not from globalData, and is added
        // only when it is non-empty.
        if (!TextUtils.isEmpty(ultronContext.getDetailData().stationCode)) {
            payload.put("stationCode", ultronContext.getDetailData().stationCode);
        }
        // 如果是拼团，使用拼团价
        if (globalData.isTuanItem) {
            if (!TextUtils.isEmpty(globalData.tuanInfo.tuanCondition)) {
                payload.put("tuanCondition", globalData.tuanInfo.tuanCondition);
            }
            extContent.put("previewTemplateId", "97267");
            extContent.put("templateId", "97271");
            // As in launchShareKit, group-buy payload prices become formatted strings and a
            // positive tuanPrice takes the place of the regular price.
            payload.put("originPrice", PriceFormatter.format((long) info.originPrice));
            if (globalData.tuanInfo.tuanPrice > 0L) {
                payload.put("price", PriceFormatter.format(globalData.tuanInfo.tuanPrice));
            } else {
                payload.put("price", PriceFormatter.format((long) info.price));
            }
        }
        extContent.put("payload", payload.toJSONString());
        kitParams.put("extContent", extContent.toJSONString());
        Bundle bundle = new Bundle();
        bundle.putString("sharekit_params", kitParams.toJSONString());
        JSONObject optionsObject = new JSONObject();
        // The platform list here is fixed; there is no screenshot or album option in this path.
        optionsObject.put("platforms", "[1,2,9,15]");
        bundle.putString("sharekit_options", optionsObject.toJSONString());
        // Uses the same share page and request code as launchShareKit, so results from both paths
        // come back to the activity with code 21761.
        NavBuilder.from(ultronContext.getActivity()).withExtras(bundle).startForResult(21761).openString("https://h5.storefront.example/sharekit/main");
    }
}
