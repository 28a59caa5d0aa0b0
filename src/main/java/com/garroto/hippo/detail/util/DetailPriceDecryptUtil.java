package com.garroto.hippo.detail.util;

import com.alibaba.fastjson.JSONObject;

/**
 * Called on the detail template before it is parsed, with the answer's trace id. No price cipher is
 * written here (the first commit does not give one and none is decoded): the template's prices are
 * taken as the answer gives them.
 */
public class DetailPriceDecryptUtil {
    public static void decryptPrice(JSONObject template, String traceId) {
    }
}
