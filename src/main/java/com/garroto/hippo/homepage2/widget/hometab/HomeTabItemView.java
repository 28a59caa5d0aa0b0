package com.garroto.hippo.homepage2.widget.hometab;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One top tab of the home page: its title, bold and dark when selected.
 */
public class HomeTabItemView extends TextView {
    public HomeTabItemView(Context context, String title) {
        super(context);
        setText(title);
        setGravity(Gravity.CENTER);
        setTextSize(15);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        setTextColor(selected ? 0xFF111111 : 0xFF666666);
    }
}
