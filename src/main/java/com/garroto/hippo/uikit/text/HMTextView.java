/*
 * TextView subclass that adds nothing to TextView and only passes its two constructors through.
 */
package com.garroto.hippo.uikit.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The app's plain text view. */
public class HMTextView extends TextView {

    public HMTextView(Context context) {
        super(context);
    }

    public HMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
