package com.garroto.hippo.uikit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

/**
 * The search bar's hint: shows one hot word at a time and switches to the next one handed in.
 */
public class HotWordSwitcherView extends TextSwitcher {

    /** One hot word: the word shown, the longer query it stands for, its search type and tracking. */
    public static class HotWordBean {
        public String textName;
        public String longWord;
        public String stString;
        public JSONObject trackParams;
    }

    public HotWordSwitcherView(Context context) {
        this(context, null);
    }

    public HotWordSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(0xff999999);
                return textView;
            }
        });
    }

    /**
     * Switches to the given word and returns the text now shown, or null when the bean has no word
     * (the current word then stays).
     */
    public String showNextInternal(HotWordBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.textName)) {
            return null;
        }
        setText(bean.textName);
        return bean.textName;
    }
}
