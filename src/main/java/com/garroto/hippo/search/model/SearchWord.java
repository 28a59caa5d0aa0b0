package com.garroto.hippo.search.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A word the user searches: typed, spoken, picked from history or hot words, or the background
 * keyword. Words made here from text may be saved in the local history; words that come from the
 * server (history scene, hot words) are saveable only when marked with setCanSave.
 */
public class SearchWord implements Serializable {

    public String textName;
    public String longWord;
    private JSONObject stInfo;
    private String st;
    private JSONObject trackParams;
    private String oftenBuyWord;
    private HotRankInfo hotRankInfo;
    private boolean canSave;
    private boolean voiceSearch;
    private String category;
    private String frontCategory;
    private String tags;
    private String topSkuCodes;
    private String attribute;
    private String navExtParams;
    private boolean confirm;

    public SearchWord(String textName) {
        this.textName = textName;
        this.canSave = true;
    }

    public SearchWord(JSONObject json) {
        this.textName = json.getString("textName");
        this.longWord = json.getString("longWord");
        Object stValue = json.get("st");
        if (stValue instanceof JSONObject) {
            this.stInfo = (JSONObject) stValue;
        } else if (stValue instanceof String && !TextUtils.isEmpty((String) stValue)) {
            this.stInfo = JSON.parseObject((String) stValue);
        }
        this.trackParams = json.getJSONObject("trackParams");
        this.oftenBuyWord = json.getString("oftenBuyWord");
        JSONObject rank = json.getJSONObject("hotRankInfo");
        if (rank != null) {
            this.hotRankInfo = rank.toJavaObject(HotRankInfo.class);
        }
        this.canSave = json.getBooleanValue("canSave");
    }

    /**
     * The st info of a search started by the given way: 0 typed in the box, 3 spoken.
     */
    public static JSONObject getSearchSt(int searchType) {
        JSONObject st = new JSONObject();
        st.put("searchType", String.valueOf(searchType));
        return st;
    }

    public String getTitle() {
        return textName == null ? "" : textName;
    }

    public void setTitle(String title) {
        this.textName = title;
    }

    /** The title of an embedded results page: the word's long form, else the word. */
    public String getNavTitle() {
        return TextUtils.isEmpty(longWord) ? textName : longWord;
    }

    public boolean canSave() {
        return canSave;
    }

    public void setCanSave() {
        this.canSave = true;
    }

    public JSONObject getStInfo() {
        return stInfo;
    }

    public void setStInfo(JSONObject stInfo) {
        this.stInfo = stInfo;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public JSONObject getTrackParams() {
        return trackParams;
    }

    public String getOftenBuyWord() {
        return oftenBuyWord;
    }

    public HotRankInfo getHotRankInfo() {
        return hotRankInfo;
    }

    public boolean isVoiceSearch() {
        return voiceSearch;
    }

    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFrontCategory() {
        return frontCategory;
    }

    public void setFrontCategory(String frontCategory) {
        this.frontCategory = frontCategory;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTopSkuCodes() {
        return topSkuCodes;
    }

    public void setTopSkuCodes(String topSkuCodes) {
        this.topSkuCodes = topSkuCodes;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getNavExtParams() {
        return navExtParams;
    }

    public void setNavExtParams(String navExtParams) {
        this.navExtParams = navExtParams;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    /**
     * The form kept in the local history: the fields a history entry shows and searches with.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("textName", textName);
        json.put("longWord", longWord);
        json.put("st", stInfo);
        json.put("trackParams", trackParams);
        json.put("oftenBuyWord", oftenBuyWord);
        json.put("canSave", canSave);
        return json;
    }
}
