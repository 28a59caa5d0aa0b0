/*
 * Rebuilds a vertical list of text lines each time data is set: an optional dark title line, then
 * one lighter bullet line per selling point. The belt has 12dp padding at the sides and 6dp at the
 * top and bottom.
 */
package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.detail.ultron.viewholder.module.MindBeltModule;

import hema.location.DensityUtils;
import hema.location.DetailData;

/** The shining-point belt of the detail page: its title, then the item's selling points, one a line. */
public class UltronMindBelt extends LinearLayout {

    public UltronMindBelt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = DensityUtils.dp2px(12);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public void setBeltData(MindBeltModule module, DetailData detailData) {
        // Clearing first makes a second call replace the lines rather than add to them, and a null
        // module leaves the belt empty.
        removeAllViews();
        if (module == null) {
            return;
        }
        if (!TextUtils.isEmpty(module.title)) {
            TextView title = new TextView(getContext());
            title.setText(module.title);
            title.setTextColor(Color.parseColor("#333333"));
            addView(title);
        }
        // With a null list only the title shows. With an empty title and some points, only the
        // points show.
        if (module.points != null) {
            for (String point : module.points) {
                TextView line = new TextView(getContext());
                line.setText("· " + point);
                line.setTextColor(Color.parseColor("#666666"));
                addView(line);
            }
        }
    }
}
