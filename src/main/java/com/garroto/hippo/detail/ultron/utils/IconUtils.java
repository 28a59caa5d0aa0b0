package com.garroto.hippo.detail.ultron.utils;

import android.widget.TextView;

import com.garroto.hippo.uikit.text.HMIconFontTextView;

/** Icon-font glyphs of the detail page. */
public class IconUtils {
    /** Draws the view's text with the app's icon font. */
    public static void setupIconFont(TextView view) {
        if (view != null) {
            view.setTypeface(HMIconFontTextView.getIconTypeface(view.getContext()));
        }
    }
}
