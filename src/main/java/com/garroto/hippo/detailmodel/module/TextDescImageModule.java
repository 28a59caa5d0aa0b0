package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The item's description pictures (law titles, quality and renewal notes): a list of pictures,
 * hidden when showStatus is 1 (the picture detail folds them into itself).
 */
public class TextDescImageModule extends DetailBaseModule {
    public int showStatus;
    public List<TextDescBO> textDescList = new ArrayList<>();

    public TextDescImageModule(JSONObject data) {
        super(data);
        showStatus = data.getIntValue("showStatus");
        JSONArray list = data.getJSONArray("textDescList");
        if (list != null) {
            textDescList.addAll(list.toJavaList(TextDescBO.class));
        }
    }
}
