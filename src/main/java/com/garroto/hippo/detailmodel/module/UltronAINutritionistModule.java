/*
 * Reads four display strings for a corner label with highlighted text from a JSONObject. data must
 * not be null, since getString is called on it without a check, and absent keys leave fields null.
 */
package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONObject;

public class UltronAINutritionistModule extends DetailBaseModule {

    //标签类型
    public String cornerType;

    //文案
    public String content;

    //高亮文本
    public String highlightContent;

    //高亮颜色
    public String highlightColor;

    public UltronAINutritionistModule(JSONObject data) {
        super(data);
        cornerType = data.getString("cornerType");
        content = data.getString("content");
        highlightContent = data.getString("highlightContent");
        highlightColor = data.getString("highlightColor");
    }
}
