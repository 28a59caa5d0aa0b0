package com.garroto.hippo.detail.ultron.viewholder.module;

import com.alibaba.fastjson.JSONObject;

/**
 * A button of the detail footer as the answer gives it. clickType says what a tap does: 1 and 2 add
 * to cart (2 as a pre-order), 3 opens jumpUrl (or adds to cart for an item bought by cart), 4 and 5
 * subscribe, 11 collects, 100 adds the MPU combination and 150 adds with an arrival reminder.
 */
public class ButtonBO {
    public int clickType;
    public boolean enabled = true;
    /** The text; "${price}" is replaced by contentPrice. */
    public String content;
    public long contentPrice;
    public String contentTextColor;
    public String backgroundColor;
    /** The tag above the text; "${price}" is replaced by tagPrice. */
    public String tagText;
    public long tagPrice;
    public int addCardNum;
    public String jumpUrl;
    public JSONObject trackParams;
}
