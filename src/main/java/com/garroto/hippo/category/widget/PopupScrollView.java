/*
 * A plain ScrollView: both constructors pass their arguments straight to the platform class and
 * add no behaviour.
 */
package com.garroto.hippo.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling body of the category popup.
 */
public class PopupScrollView extends ScrollView {
    public PopupScrollView(Context context) {
        super(context);
    }

    public PopupScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
