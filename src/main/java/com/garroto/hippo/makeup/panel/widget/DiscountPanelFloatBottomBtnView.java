/*
 * Draws the discount panel's floating bottom button from a JSONObject and a dark or light theme
 * flag. initView inflates the layout and finds the icon and text views. updateFloatBtnData then
 * hides the button when the data is null, or shows it with the title and with text colour,
 * background and icon picked by the theme flag, and installs the given click listener.
 */
package com.garroto.hippo.makeup.panel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import hema.location.ClickListenerWrapper;

/**
 * 折扣凑单弹窗底部浮动按钮
 */
public class DiscountPanelFloatBottomBtnView extends LinearLayout {

    public DiscountPanelFloatBottomBtnView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DiscountPanelFloatBottomBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DiscountPanelFloatBottomBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DiscountPanelFloatBottomBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private HMTUrlImageView mBtnIcon;
    private TextView mBtnText;

    /**
     * All four constructors call this; updateFloatBtnData does nothing until it has set mBtnText.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.discount_panel_bottom_float_btn_layout, this);

        mBtnIcon = findViewById(R.id.hm_makeup_panel_float_btn_icon);
        mBtnText = findViewById(R.id.hm_makeup_panel_float_btn_txt);
    }

    /**
     * 设置底部浮动按钮
     */
    public void updateFloatBtnData(boolean isDarkTheme, JSONObject floatBtnData, ClickListenerWrapper listenerWrapper) {
        if (mBtnText == null) {
            return;
        }
        // Null data hides the whole button. Valid data shows it again.
        if (floatBtnData == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mBtnText.setText(floatBtnData.getString("title"));
        // Dark theme gives white text and the deep background, light theme gives the theme colour
        // and the light background; the icon URL follows the same flag.
        mBtnText.setTextColor(getContext().getResources().getColor(isDarkTheme ? R.color.white : R.color.color_theme));
        setBackgroundResource(isDarkTheme ? R.drawable.hm_makeup_panel_float_btn_deep_bg : R.drawable.hm_makeup_panel_float_btn_light_bg);
        mBtnIcon.setImageUrl(isDarkTheme ? "https://gw.alicdn.com/imgextra/i3/O1CN018k9fqd1pQBZdJIIx7_!!6000000005354-2-tps-72-72.png"
                : "https://gw.alicdn.com/imgextra/i2/O1CN01w2cRCA1y8d3EdObGy_!!6000000006534-2-tps-72-72.png");
        // A null wrapper leaves any earlier click listener in place.
        if (listenerWrapper != null) {
            setOnClickListener(listenerWrapper);
        }
    }
}
