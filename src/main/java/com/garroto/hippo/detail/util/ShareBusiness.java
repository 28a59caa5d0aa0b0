/*
 * Supports an item-share flow with four independent pieces: a remote request that sends a
 * caller-supplied parameter string, a landing URL built from optional query parameters, a JSON
 * string of seller, item and user fields, and a check for whether one hard-coded app package is
 * installed. The methods share no state except the static $ipChange hook. While that hook is set,
 * each method passes its arguments to ipc$dispatch under a fixed key and returns that result
 * instead of running its own body. composeShareDetailLandingUrl delegates to composeUrl, and
 * isWxInstalled delegates to getPackageInfo.
 */
package com.garroto.hippo.detail.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.garroto.hippo.api.encrypt.EncryptParamRequest;
import com.garroto.hippo.api.encrypt.EncryptParamResponse;
import com.garroto.hippo.detailmodel.module.DetailShareModule;

import hema.location.DetailData;

/**
 * 微信分享
 */
public class ShareBusiness {

    public static final String TAG = "hm.ShareBusiness";

    public static transient volatile IpChange $ipChange;

    /**
     * Returns as soon as the request is started, and the result arrives only through mtopListener.
     * The listener is registered before startRequest is called, so it is in place before any
     * response can arrive.
     */
    public static void encryptParam(String enParam, Context context, IRemoteListener mtopListener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("99c6f678", new Object[]{enParam, context, mtopListener});
            return;
        }
        // enParam is stored in the request exactly as it is received, and nothing in this method
        // transforms it.
        EncryptParamRequest requestInfo = new EncryptParamRequest();
        requestInfo.setEnParam(enParam);
        String api = "";
        RemoteBusiness.build(context, requestInfo, api).registeListener(mtopListener).setBizId(99).setErrorNotifyAfterCache(false).startRequest(14, EncryptParamResponse.class);
    }


    public static String composeShareDetailLandingUrl(String encyptPara, String sellerId, String itemId, DetailData detailModel) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("38f00a2c", new Object[]{encyptPara, sellerId, itemId, detailModel});
        }
        return composeUrl(encyptPara, sellerId, itemId, detailModel);
    }

    /**
     * Starts from a fixed base URL that already has a query and appends to it. For example,
     * encyptPara "abc", an empty sellerId and itemId "42" add only userid=abc and itemId=42, and
     * shareshopid is left out. Uri.Builder encodes each appended value.
     */
    private static String composeUrl(String encyptPara, String sellerId, String itemId, DetailData detailModel) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("f3e866e5", new Object[]{encyptPara, sellerId, itemId, detailModel});
        }
        Uri.Builder builder = Uri.parse("https://shop.example/s/itemdetail?disableNav=YES&utm_source=itemdetail_share&utm_media=app")
                .buildUpon();
        // Each of the three id parameters is appended only when it is non-empty, so a null or
        // empty argument drops its key completely.
        if (!TextUtils.isEmpty(encyptPara)) {
            builder.appendQueryParameter("userid", encyptPara);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            builder.appendQueryParameter("shareshopid", sellerId);
        }
        if (!TextUtils.isEmpty(itemId)) {
            builder.appendQueryParameter("itemId", itemId);

        }
        // detailModel must not be null because its shareModule field is read unconditionally. The
        // station and warehouse codes are appended only when that module exists.
        DetailShareModule module = detailModel.shareModule;
        if (module != null) {
            builder.appendQueryParameter("stationCode", module.stationCode);
            builder.appendQueryParameter("warehouseCode", module.warehouseCode);
        }
        return builder.toString();
    }

    /**
     * Maps the arguments onto UserJsonModel fields with different names and serializes the model
     * with fastjson. With fastjson's default settings, fields left null are omitted from the
     * output.
     */
    public static String convertEncryptParamToJson(String sellerId, Long itemId, String loginId, String userName) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("c779981e", new Object[]{sellerId, itemId, loginId, userName});
        }
        UserJsonModel model = new UserJsonModel(sellerId, itemId, loginId, userName);
        return JSON.toJSONString(model);
    }

    public static class UserJsonModel {
        public String oid;
        public String itemId;
        public String sourceId;
        public String cityName;
        /**
         * Positional mapping from convertEncryptParamToJson: sellerId goes to oid, loginId goes to
         * sourceId, and userName goes to cityName.
         */
        public UserJsonModel(String oid, Long itemId, String sourceId, String cityName) {
            this.oid = oid;
            this.sourceId = sourceId;
            this.cityName = cityName;
            // Stores the id as text, so 42L becomes "42". A null id leaves the field null, and it
            // is then omitted from the JSON.
            if (itemId != null) {
                this.itemId = itemId + "";
            }
        }
    }

    /**
     * Returns true only when the package manager can resolve the hard-coded package name.
     */
    public static boolean isWxInstalled(Context context) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("a1c19976", new Object[]{context});
        }
        PackageInfo packageInfo = getPackageInfo(context, "com.tencent.mm");
        if(packageInfo != null){
            return true;
        }
        return false;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (PackageInfo) change.ipc$dispatch("7d5f9600", new Object[]{context, packageName});
        }
        // A null or empty name returns null without calling the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags of 0 request only the basic package information. A package that is not
            // installed throws NameNotFoundException, which is turned into null.
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
