/*
 * Turns the home page's "data" JSON into a plain model. parse builds the scenes in their given
 * order, keeps the special blocks as raw JSON, and flattens hmGlobalParam to strings. Absent keys
 * leave fields null or false, and Style keeps its default. The has* checks then tell the page
 * which optional blocks to build, each judged from fields that parse filled.
 */
package com.garroto.hippo.homepage2.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The home page as the server answers it (the "data" object): its scenes, shop, page type, the
 * special blocks (ten channels, brand bar, top tabs, feeds) and the title bar's settings.
 */
public class HomeResultModel {
    public List<HomeScene> scenes = new ArrayList<>();
    public String pageType;
    public String currentShopId;
    public Map<String, String> hmGlobalParam;
    public JSONObject tenChannelObj;
    public JSONObject brandBarObj;
    public JSONObject channelTitleBarObj;
    public JSONArray homeTabs;
    public JSONObject secondFloor;
    public String indexH5Url;
    public String nearestDeliveryTime;
    public String shopHeadTips;
    public Style style = new Style();
    public boolean hasMore;
    public HomeScene feedsTabScene;
    public JSONObject defaultTabFirstPage;
    public JSONObject attachPage;
    public JSONObject whirlwindFatigueData;
    public boolean whirlwindShouldShrink;

    /**
     * Reads the "data" object of the home page answer; the scenes keep their order.
     */
    public static HomeResultModel parse(JSONObject data) {
        HomeResultModel model = new HomeResultModel();
        // A null answer yields an empty scene list and a default Style rather than a null model,
        // so callers need no null check.
        if (data == null) {
            return model;
        }
        JSONArray scenes = data.getJSONArray("scenes");
        if (scenes != null) {
            for (int i = 0; i < scenes.size(); i++) {
                JSONObject scene = scenes.getJSONObject(i);
                // Null elements of the scenes array are skipped, so a model scene's index can
                // differ from its index in the JSON.
                if (scene != null) {
                    model.scenes.add(HomeScene.from(scene));
                }
            }
        }
        model.pageType = data.getString("pageType");
        model.currentShopId = data.getString("currentShopId");
        JSONObject global = data.getJSONObject("hmGlobalParam");
        if (global != null) {
            // The map is made only when the key is present, so hmGlobalParam stays null otherwise.
            // Each value becomes text via String.valueOf: the number 3 becomes "3", and a JSON
            // null becomes "null".
            model.hmGlobalParam = new java.util.HashMap<>();
            for (Map.Entry<String, Object> entry : global.entrySet()) {
                model.hmGlobalParam.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        model.tenChannelObj = data.getJSONObject("tenChannelObj");
        model.brandBarObj = data.getJSONObject("brandBarObj");
        model.channelTitleBarObj = data.getJSONObject("channelTitleBarObj");
        model.homeTabs = data.getJSONArray("homeTabs");
        model.secondFloor = data.getJSONObject("secondFloor");
        model.indexH5Url = data.getString("indexH5Url");
        model.nearestDeliveryTime = data.getString("nearestDeliveryTime");
        model.shopHeadTips = data.getString("shopHeadTips");
        JSONObject style = data.getJSONObject("style");
        if (style != null) {
            // Without a style object, navTextDarkMode keeps its default of false.
            model.style.navTextDarkMode = style.getBooleanValue("navTextDarkMode");
        }
        model.hasMore = data.getBooleanValue("hasMore");
        JSONObject feedsTab = data.getJSONObject("feedsTabScene");
        // A missing feedsTabScene leaves the field null, which hasFeedsTab reports as false.
        model.feedsTabScene = feedsTab == null ? null : HomeScene.from(feedsTab);
        model.defaultTabFirstPage = data.getJSONObject("defaultTabFirstPage");
        model.attachPage = data.getJSONObject("attachPage");
        model.whirlwindFatigueData = data.getJSONObject("whirlwindFatigueData");
        model.whirlwindShouldShrink = data.getBooleanValue("whirlwindShouldShrink");
        return model;
    }

    public boolean hasIndexH5Config() {
        return !TextUtils.isEmpty(indexH5Url);
    }

    public String getIndexH5Url() {
        return indexH5Url;
    }

    public boolean hasFeeds() {
        // Feeds are judged only by defaultTabFirstPage, not by hasMore or the scenes.
        return defaultTabFirstPage != null;
    }

    public boolean hasFeedsTab() {
        return feedsTabScene != null;
    }

    public boolean hasBrandBar() {
        // The brand bar counts only when its object also holds a "content" array.
        return brandBarObj != null && brandBarObj.getJSONArray("content") != null;
    }

    public boolean hasHomeTab() {
        // A single tab shows no tab bar: size 1 gives false, and size 2 gives true.
        return homeTabs != null && homeTabs.size() > 1;
    }

    public boolean hasSecondFloor() {
        return secondFloor != null;
    }

    /**
     * The title bar's style settings of the page.
     */
    public static class Style {
        public boolean navTextDarkMode;
    }
}
