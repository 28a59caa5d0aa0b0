package com.garroto.hippo.bizcomponent.oftenbuy.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A tab label of the often-bought page; the selected one is darker. */
public class OftenBuyTabItemView extends TextView {

    public OftenBuyTabItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#666666"));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(Color.parseColor(selected ? "#111111" : "#666666"));
    }
}
