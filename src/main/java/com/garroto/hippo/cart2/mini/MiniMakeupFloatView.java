/*
 * A text view that shows the title from fields, falling back to stage when the title is null or
 * empty, hides itself when the text it set is empty, and reports the result to an optional
 * listener through onShow or onHide. updateMakeupView does all of this in one call, so each update
 * redraws the view and notifies the listener again.
 */
package com.garroto.hippo.cart2.mini;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.makeup.MakeupFloatViewListener;

import java.util.Map;

/**
 * The make-up float over the cart: how far the cart is from the next threshold (the marketing
 * entrance's fields title, or its stage), told to its listener as shown or hidden.
 */
public class MiniMakeupFloatView extends TextView {
    private boolean useRoundedCorner = true;

    public MiniMakeupFloatView(Context context) {
        super(context);
    }

    public MiniMakeupFloatView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Acts only when the view already has layout params. Passing false leaves the current height
     * as it is.
     */
    public void setHeightWrapContent(boolean heightWrapContent) {
        if (heightWrapContent && getLayoutParams() != null) {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public void setUseRoundedCorner(boolean useRoundedCorner) {
        this.useRoundedCorner = useRoundedCorner;
    }

    public void updateMakeupView(String spm, JSONObject fields, String stage, Map<String, String> trackArgs,
            Object extra, MakeupFloatViewListener listener) {
        String title = fields == null ? null : fields.getString("title");
        // For example, a title of "" with stage "X" shows X.
        setText(TextUtils.isEmpty(title) ? stage : title);
        // The choice is based on the text actually set, so a null title together with a null stage
        // gives empty text and hides the view.
        boolean show = !TextUtils.isEmpty(getText());
        setVisibility(show ? View.VISIBLE : View.GONE);
        // A null listener still gets the text and visibility update, but nothing is reported.
        if (listener != null) {
            if (show) {
                listener.onShow();
            } else {
                listener.onHide();
            }
        }
    }
}
