package com.garroto.hippo.nbsearch.model;

import android.net.Uri;
import android.text.TextUtils;

import com.garroto.hippo.search.model.CouponInfo;
import com.garroto.hippo.search.model.SearchWord;

import java.io.Serializable;

/**
 * What an add-on search is opened with (its URL's parameters): the coupon or activity
 * (couponinfo JSON), the scene (searchSceneType mz / mj), shop and business tab, the word the box
 * starts with (textName, longWord, st; a hint from the server may replace them), the prefix word,
 * the goods to put first (itemTopStr), the multi-buy activity (mjActivityId, mjActivityTitle), and
 * whether it opens straight on the results (directList). key is the word last searched.
 */
public class SearchParamBean implements Serializable {
    private SearchWord key;
    private CouponInfo couponInfo;
    private String searchSceneType;
    private String shopId;
    private String bizTabType;
    private String prefixWord;
    private String itemTopStr;
    private String navExtParams;
    private String mjActivityId;
    private String mjActivityTitle;
    private String textName;
    private String longWord;
    private String st;
    private String searchFrom;
    private boolean directListFragment;

    public static SearchParamBean fromUri(Uri uri) {
        SearchParamBean bean = new SearchParamBean();
        if (uri == null || !uri.isHierarchical()) {
            return bean;
        }
        bean.couponInfo = CouponInfo.parse(uri.getQueryParameter("couponinfo"));
        bean.searchSceneType = uri.getQueryParameter("searchSceneType");
        bean.shopId = uri.getQueryParameter("shopid");
        bean.bizTabType = uri.getQueryParameter("bizTabType");
        bean.prefixWord = uri.getQueryParameter("prefixWord");
        bean.itemTopStr = uri.getQueryParameter("itemTopStr");
        bean.navExtParams = uri.getQueryParameter("navExtParams");
        bean.mjActivityId = uri.getQueryParameter("mjActivityId");
        bean.mjActivityTitle = uri.getQueryParameter("mjActivityTitle");
        bean.textName = uri.getQueryParameter("textname");
        bean.longWord = uri.getQueryParameter("longWord");
        bean.st = uri.getQueryParameter("st");
        bean.searchFrom = uri.getQueryParameter("searchfrom");
        bean.directListFragment = "true".equals(uri.getQueryParameter("directList"));
        if (!TextUtils.isEmpty(bean.textName) && bean.directListFragment) {
            bean.key = new SearchWord(bean.textName);
        }
        return bean;
    }

    public SearchWord getKey() {
        return key;
    }

    public void setKey(SearchWord key) {
        this.key = key;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public boolean isCouponMode() {
        return couponInfo != null && couponInfo.isCouponMode();
    }

    public String getSearchSceneType() {
        return searchSceneType;
    }

    public String getShopId() {
        return shopId;
    }

    public String getBizTabType() {
        return bizTabType;
    }

    public String getPrefixWord() {
        return prefixWord;
    }

    public String getItemTopStr() {
        return itemTopStr;
    }

    public void setItemTopStr(String itemTopStr) {
        this.itemTopStr = itemTopStr;
    }

    public String getNavExtParams() {
        return navExtParams;
    }

    public String getMjActivityId() {
        return mjActivityId;
    }

    public String getMjActivityTitle() {
        return mjActivityTitle;
    }

    public String getTextName() {
        return textName;
    }

    public String getLongWord() {
        return longWord;
    }

    public String getSt() {
        return st;
    }

    /** The box's word from the server's background keyword. */
    public void setHint(String textName, String longWord, String st) {
        this.textName = textName;
        this.longWord = longWord;
        this.st = st;
    }

    public String getSearchFrom() {
        return searchFrom;
    }

    public boolean isDirectListFragment() {
        return directListFragment;
    }
}
