/*
 * Draws one day cell of the date picker: a day label and a divider whose colors show whether the
 * day can be chosen and whether it is the current choice.
 */
package com.garroto.hippo.buycore.view.periodpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.buycore.model.AvailableDate;

import hema.location.AppContextHolder;

public class WDKPeriodPickerDayView extends LinearLayout {

    /**
     * Public, so the picker can reach the label and divider directly.
     */
    public TextView dayView;
    public View divider;

    public WDKPeriodPickerDayView(Context context) {
        super(context);
        init();
    }

    public WDKPeriodPickerDayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.widget_trade_date_picker_board_day, this);
        dayView = findViewById(R.id.picker_day);
        divider = findViewById(R.id.day_divider);
    }

    /**
     * Falls back to the app context when the view has none, and returns unchanged if the data,
     * label or both contexts are null.
     */
    public void bindData(AvailableDate data, boolean selected, boolean available) {
        Context context = getContext();
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (data == null || dayView == null || context == null) {
            return;
        }
        dayView.setText(data.getDayText());
        if (available) {
            // A selected day uses the theme text color on white; an unselected one uses grey text
            // on a light background.
            if (selected) {
                dayView.setTextColor(context.getResources().getColor(R.color.color_theme));
                dayView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                divider.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                dayView.setTextColor(Color.parseColor("#666666"));
                dayView.setBackgroundColor(Color.parseColor("#FAFAFA"));
                divider.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
        } else {
            // An unavailable day gets the same pale look whether or not it is selected.
            dayView.setTextColor(Color.parseColor("#C5C5C5"));
            dayView.setBackgroundColor(Color.parseColor("#F1F1F1"));
            divider.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
    }
}
