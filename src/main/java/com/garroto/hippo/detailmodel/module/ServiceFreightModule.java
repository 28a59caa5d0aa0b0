/*
 * Splits the row's JSON into two optional parts. The freight part is read into
 * UltronFulfillModule: its tags are typed, and its notes are kept as the raw JSON array. The
 * guarantee part is read into UltronGuaranteeServiceModule: its promises are typed, and each of
 * its notes becomes a MoreContentsBO.
 */
package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery and guarantee row of the detail page: the freight part (its tags, the delivery
 * time and the freight notes) and the guarantee part (its promises and their notes).
 */
public class ServiceFreightModule extends DetailBaseModule {
    public String cornerType;
    public UltronFulfillModule ultronFulfillModule;
    public UltronGuaranteeServiceModule ultronGuaranteeServiceModule;

    public ServiceFreightModule(JSONObject data) {
        super(data);
        // The data must not be null, because it is read here without the base constructor's check.
        cornerType = data.getString("cornerType");
        JSONObject fulfill = data.getJSONObject("ultronFulfillModule");
        // A missing part leaves its field null, so callers have to check each part before use.
        if (fulfill != null) {
            ultronFulfillModule = new UltronFulfillModule();
            JSONArray tags = fulfill.getJSONArray("tags");
            if (tags != null) {
                ultronFulfillModule.tags.addAll(tags.toJavaList(BaseTagStrVO.class));
            }
            ultronFulfillModule.deliverTimeStr = fulfill.getString("deliverTimeStr");
            // Unlike the guarantee notes, these notes stay as a raw JSONArray and are not turned
            // into MoreContentsBO.
            ultronFulfillModule.moreContents = fulfill.getJSONArray("moreContents");
        }
        JSONObject guarantee = data.getJSONObject("ultronGuaranteeServiceModule");
        if (guarantee != null) {
            ultronGuaranteeServiceModule = new UltronGuaranteeServiceModule();
            JSONArray promises = guarantee.getJSONArray("textPromisesBOList");
            if (promises != null) {
                ultronGuaranteeServiceModule.textPromisesBOList.addAll(promises.toJavaList(TextPromisesBO.class));
            }
            JSONArray contents = guarantee.getJSONArray("moreContents");
            // Each note is wrapped through the MoreContentsBO constructor. A null entry therefore
            // gives an object whose fields are all null, and enableFold always stays false because
            // the constructor never sets it.
            for (int i = 0; contents != null && i < contents.size(); i++) {
                ultronGuaranteeServiceModule.moreContents.add(new MoreContentsBO(contents.getJSONObject(i)));
            }
        }
    }

    public static class UltronFulfillModule {
        /**
         * Starts empty, so a freight part without tags gives an empty list, never null.
         */
        public List<BaseTagStrVO> tags = new ArrayList<>();
        public String deliverTimeStr;
        public JSONArray moreContents;
    }

    public static class UltronGuaranteeServiceModule {
        /**
         * Both lists start empty, so missing arrays give empty lists instead of null.
         */
        public List<TextPromisesBO> textPromisesBOList = new ArrayList<>();
        public List<MoreContentsBO> moreContents = new ArrayList<>();
    }

    /** One guarantee promise: its word, icon and colours. */
    public static class TextPromisesBO {
        public String text;
        public String iconUrl;
        public String textColor;
        public String shapeColor;
        public String startGradientColor;
        public String endGradientColor;
    }
}
