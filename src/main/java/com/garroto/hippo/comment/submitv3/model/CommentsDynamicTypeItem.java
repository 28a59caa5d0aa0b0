/*
 * Holds one review-form block as decoded from the form answer, together with the user's input for
 * it: grade, action, text, picked image paths and the tags per action. The four config setters
 * take raw JSON text and keep a parsed object, so callers read typed limits through the getters.
 * parse decides between no config, an empty one and a filled one. clone gives the form a working
 * copy that can gain or lose pictures and tags on its own, while every other reference stays
 * shared with this item.
 */
package com.garroto.hippo.comment.submitv3.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.comment.evaluation.model.RatePublishTipDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of the review form as the form answer gives it: a goods item ("good"), a graded
 * service ("star"), a recommend score ("nps") or the divider before rated goods ("has_eval_div").
 * The pic, word and grade configs arrive as JSON text.
 */
public class CommentsDynamicTypeItem implements Cloneable {
    /**
     * Read through getTempateId by CommentsDynamicResult, which keeps blocks whose value is
     * "good", "star" or "nps" in its goods, service and recommend lists.
     */
    public String tempateId;
    public String title;
    public String itemId;
    public String itemCode;
    public String orderId;
    public String skuCode;
    public String cid;
    public String imgUrl;
    public String tagLayout;
    public int action;
    public int grade;
    public String commentsText;
    public boolean good;
    public boolean supportImage;
    public boolean isPublic;
    public boolean needSubmit;
    public boolean isExpandComment;
    public boolean isProgressComment;
    public boolean progressAnimPlayed;
    public boolean progressFill;
    /** The review already given for this item; null while it is still to be reviewed. */
    public JSONArray rateInfo;
    public RatePublishTipDTO ratePublishTip;
    public JSONObject commentHehuaRule;
    public List<CommentsDynamicTypeItem> secondCommentsItems;
    /**
     * One entry per action, each listing the tags offered for that grade; it starts empty and
     * becomes null only through setTagMap(null).
     */
    public ArrayList<CommentDynamicTag> tagMap = new ArrayList<>();
    /**
     * Image paths picked for this block, in the order they were added; duplicates are kept.
     */
    private List<String> imageUrls = new ArrayList<>();
    private PicConfig picConfig;
    private WordConfig wordConfig;
    private GradeConfig gradeConfig;
    private ExtConfig extConfig;

    public String getTempateId() { return tempateId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getItemCode() { return itemCode; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getSkuCode() { return skuCode; }
    public void setSkuCode(String skuCode) { this.skuCode = skuCode; }
    public void setCid(String cid) { this.cid = cid; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getTagLayout() { return tagLayout; }
    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
    public int getGrade() { return grade; }
    public void setGrade(int grade) { this.grade = grade; }
    public String getCommentsText() { return commentsText; }
    public void setCommentsText(String commentsText) { this.commentsText = commentsText; }
    public boolean isGood() { return good; }
    public boolean isSupportImage() { return supportImage; }
    public void setSupportImage(boolean supportImage) { this.supportImage = supportImage; }
    public ArrayList<CommentDynamicTag> getTagMap() { return tagMap; }
    public void setTagMap(ArrayList<CommentDynamicTag> tagMap) { this.tagMap = tagMap; }
    public List<String> getImageUrls() { return imageUrls; }
    public void setImageUrls(List<String> imageUrls) { this.imageUrls = imageUrls; }

    /**
     * The list is recreated first because setImageUrls(null) can leave the field null; the url is
     * appended even when it is already present.
     */
    public void addImageUrl(String url) {
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        imageUrls.add(url);
    }

    public PicConfig getPicConfig() { return picConfig; }
    /**
     * Each config setter replaces the previous parsed object, so passing null clears it; for
     * example setPicConfig("{\"maxCount\":9}") gives maxCount 9 with canBlank left at its default
     * true.
     */
    public void setPicConfig(String json) { picConfig = parse(json, PicConfig.class); }
    public WordConfig getWordConfig() { return wordConfig; }
    public void setWordConfig(String json) { wordConfig = parse(json, WordConfig.class); }
    public GradeConfig getGradeConfig() { return gradeConfig; }
    public void setGradeConfig(String json) { gradeConfig = parse(json, GradeConfig.class); }
    public ExtConfig getExtConfig() { return extConfig; }
    public void setExtConfig(String json) { extConfig = parse(json, ExtConfig.class); }

    /** Empty text gives an empty config (the block is shown with no limits); null gives none. */
    private static <T> T parse(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            // Empty text is turned into "{}", so it yields an object with the field defaults
            // (counts and lengths 0, canBlank true) instead of null.
            T config = JSON.parseObject(json.isEmpty() ? "{}" : json, type);
            // parseObject can answer null, for example for the text "null"; the no-argument
            // constructor then gives the same default object as empty text.
            return config != null ? config : type.newInstance();
        } catch (Exception e) {
            // Malformed JSON or a failing constructor leaves the config null, the same as
            // receiving no text.
            return null;
        }
    }

    /** A copy whose image list and tag list can change without touching this item's. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CommentsDynamicTypeItem copy = (CommentsDynamicTypeItem) super.clone();
        // Only the two lists are copied; the strings and CommentDynamicTag objects inside them,
        // and rateInfo, secondCommentsItems and the config objects, are shared with the original.
        copy.imageUrls = imageUrls != null ? new ArrayList<>(imageUrls) : null;
        copy.tagMap = tagMap != null ? new ArrayList<>(tagMap) : null;
        return copy;
    }

    public static class PicConfig {
        public int maxCount;
        /**
         * canBlank defaults to true here and in the other configs, so a block whose JSON leaves it
         * out may be left empty.
         */
        public boolean canBlank = true;
        public int getMaxCount() { return maxCount; }
        public boolean isCanBlank() { return canBlank; }
    }

    public static class WordConfig {
        public int minLength;
        public int maxLength;
        /** The hint of the text box. */
        public String initialValue;
        public boolean canBlank = true;
        public int getMinLength() { return minLength; }
        public int getMaxLength() { return maxLength; }
        public String getInitialValue() { return initialValue; }
        public boolean isCanBlank() { return canBlank; }
    }

    public static class GradeConfig {
        public String minGrade;
        public boolean canBlank = true;
        public String getMinGrade() { return minGrade; }
        public boolean isCanBlank() { return canBlank; }
        public void setCanBlank(boolean canBlank) { this.canBlank = canBlank; }
    }
}
