/*
 * Shows a seasonal notice as two stacked text lines, both created once in the constructor and
 * filled by bindData from the model's title and subtitle.
 */
package com.garroto.hippo.search.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.search.model.SeasonalItemUpDownModel;

/** The seasonal notice over the results: its title and text. */
public class SeasonalItemUpDownView extends LinearLayout {
    private final TextView titleView;
    private final TextView subTitleView;

    public SeasonalItemUpDownView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        subTitleView = new TextView(context);
        addView(titleView);
        addView(subTitleView);
    }

    /**
     * Only sets the two texts, so it can be called again with another model to change the notice
     * in place.
     */
    public void bindData(SeasonalItemUpDownModel model) {
        titleView.setText(model.title);
        subTitleView.setText(model.subTitle);
    }
}
