/*
 * A FrameLayout holding one centred TextView whose text comes from the android:text attribute of
 * the layout that inflates it; tintColor only recolours that text.
 */
package com.garroto.hippo.message;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The message centre's entry button: an icon (the layout's android:text) in the host's colour.
 */
public class MessageEntranceView extends FrameLayout {

    private final TextView iconView;

    public MessageEntranceView(Context context) {
        this(context, null);
    }

    public MessageEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new TextView(context);
        // Built in code without attributes, the icon stays empty; the TypedArray is recycled once
        // the text is read.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            iconView.setText(a.getText(0));
            a.recycle();
        }
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void tintColor(int color) {
        iconView.setTextColor(color);
    }
}
