package com.garroto.hippo.uikit.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.base.common.ui.SwitchButton;
import com.quadaren.txd.retail.R;

/**
 * One row of a settings form: a main title with an optional sub title, a status text on the right
 * and, for a switch row (attribute showSwitch), an on/off switch. Titles come from the layout's
 * mainTitle/subTitle attributes or the setters.
 */
public class HMFormSettingComponent extends LinearLayout {
    private final TextView mainTitle;
    private final TextView subTitle;
    private final TextView statusDesc;
    private final SwitchButton switchButton;

    public HMFormSettingComponent(Context context) {
        this(context, null);
    }

    public HMFormSettingComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        mainTitle = new TextView(context);
        subTitle = new TextView(context);
        titles.addView(mainTitle);
        titles.addView(subTitle);
        addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusDesc = new TextView(context);
        addView(statusDesc);
        switchButton = new SwitchButton(context);
        addView(switchButton);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HMFormSettingComponent);
        setMainTitle(a.getString(R.styleable.HMFormSettingComponent_mainTitle));
        setSubTitle(a.getString(R.styleable.HMFormSettingComponent_subTitle));
        switchButton.setVisibility(a.getBoolean(R.styleable.HMFormSettingComponent_showSwitch, false) ? VISIBLE : GONE);
        a.recycle();
        setStatusDesc(null);
    }

    public void setMainTitle(CharSequence title) {
        mainTitle.setText(title);
    }

    public TextView getMainTitle() {
        return mainTitle;
    }

    public void setSubTitle(CharSequence title) {
        subTitle.setText(title);
        subTitle.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
    }

    public void setStatusDesc(CharSequence desc) {
        statusDesc.setText(desc);
        statusDesc.setVisibility(desc == null || desc.length() == 0 ? GONE : VISIBLE);
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }

}
