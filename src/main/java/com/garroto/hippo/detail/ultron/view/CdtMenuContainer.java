/*
 * Builds its rows in code rather than from a layout. Each setData call drops the old rows and adds
 * one horizontal row per non-null property: the grey name sits in a fixed 78dp column and the
 * darker value stretches over the remaining width by weight 1.
 */
package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.detailmodel.module.PropertyBOModule;

import hema.location.DensityUtils;

import java.util.List;

/** The composition's property menu (propertyCdts): one row a property, its name then its value. */
public class CdtMenuContainer extends LinearLayout {

    public CdtMenuContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(List<PropertyBOModule> properties) {
        // Cleared first, so a null list leaves the menu empty instead of showing the previous
        // item's rows.
        removeAllViews();
        if (properties == null) {
            return;
        }
        for (PropertyBOModule property : properties) {
            if (property == null) {
                continue;
            }
            LinearLayout row = new LinearLayout(getContext());
            row.addView(text(property.propertyText, "#999999"), new LayoutParams(DensityUtils.dp2px(78), LayoutParams.WRAP_CONTENT));
            row.addView(text(property.valueText, "#333333"), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(row);
        }
    }

    /**
     * Both columns share 13dp text and 12dp left, 9dp top and bottom padding, with none on the
     * right.
     */
    private TextView text(String value, String color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        view.setPadding(DensityUtils.dp2px(12), DensityUtils.dp2px(9), 0, DensityUtils.dp2px(9));
        return view;
    }
}
