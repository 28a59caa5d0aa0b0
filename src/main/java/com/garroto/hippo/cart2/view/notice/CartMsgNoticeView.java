package com.garroto.hippo.cart2.view.notice;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

/**
 * The cart's message notice: shows a notice element's text once, unless it is the same as the
 * previous element's.
 */
public class CartMsgNoticeView {
    private final Context context;

    public CartMsgNoticeView(Context context) {
        this.context = context;
    }

    public void bindData(JSONObject element, JSONObject previous) {
        if (element == null) {
            return;
        }
        String text = element.getString("text");
        if (TextUtils.isEmpty(text)) {
            text = element.getString("title");
        }
        if (TextUtils.isEmpty(text) || (previous != null && previous.equals(element))) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
