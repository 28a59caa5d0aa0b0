/*
 * Builds a horizontal settings row in code. A weighted title column (main title plus a hidden
 * subtitle) takes the free width, followed by the status text, a container for caller views and a
 * hidden SwitchButton. The constructor reads the title from `android:text`, lets the styled
 * `mainTitle` attribute override it, sets the subtitle and shows the switch when `showSwitch` is
 * true. Calling `setOnCheckedChangeListener` or `setChecked` also makes the switch visible.
 */
package com.garroto.hippo.uikit.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.base.common.ui.SwitchButton;
import com.quadaren.txd.retail.R;

/**
 * One row of a settings form: the main title (android:text or mainTitle in the layout), an optional
 * subtitle under it, then at the end the status text, custom views and, once a checked listener is
 * set or the layout says showSwitch, a switch. setChecked sets the switch without telling its listener.
 */
public class HMFormSettingComponent extends LinearLayout {
    /**
     * Namespace used to read `android:text` directly from the AttributeSet.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final TextView mainTitle;
    private final TextView subTitle;
    private final TextView statusDesc;
    private final LinearLayout customContainer;
    private final SwitchButton switchButton;

    public HMFormSettingComponent(Context context) {
        this(context, null);
    }

    public HMFormSettingComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 density-independent units converted with the display density. The vertical padding is
        // half of that.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        mainTitle = new TextView(context);
        mainTitle.setTextSize(16);
        subTitle = new TextView(context);
        subTitle.setTextSize(12);
        subTitle.setVisibility(GONE);
        titles.addView(mainTitle);
        titles.addView(subTitle);
        // Width 0 with weight 1 makes the title column take all width left after the status text,
        // custom views and switch.
        addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusDesc = new TextView(context);
        addView(statusDesc);
        customContainer = new LinearLayout(context);
        addView(customContainer);
        switchButton = new SwitchButton(context);
        switchButton.setVisibility(GONE);
        addView(switchButton);
        if (attrs != null) {
            // A resource reference yields a non-zero id, which is resolved through the context.
            // Otherwise the literal text is used, and a missing attribute gives a null title.
            int text = attrs.getAttributeResourceValue(ANDROID, "text", 0);
            mainTitle.setText(text != 0 ? context.getString(text) : attrs.getAttributeValue(ANDROID, "text"));
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HMFormSettingComponent);
        // Read after `android:text`, so `mainTitle` wins when both are set. An absent `mainTitle`
        // leaves the `android:text` title untouched.
        if (a.hasValue(R.styleable.HMFormSettingComponent_mainTitle)) {
            setMainTitle(a.getString(R.styleable.HMFormSettingComponent_mainTitle));
        }
        // `getString` returns null when `subTitle` is absent, which keeps the subtitle hidden.
        setSubTitle(a.getString(R.styleable.HMFormSettingComponent_subTitle));
        if (a.getBoolean(R.styleable.HMFormSettingComponent_showSwitch, false)) {
            switchButton.setVisibility(VISIBLE);
        }
        a.recycle();
    }

    public void setMainTitle(CharSequence title) {
        mainTitle.setText(title);
    }

    public TextView getMainTitle() {
        return mainTitle;
    }

    public void setSubTitle(CharSequence text) {
        subTitle.setText(text);
        // A null or empty subtitle is set to GONE so it takes no space under the main title.
        subTitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setStatusDesc(CharSequence text) {
        statusDesc.setText(text);
    }

    public void addCustomComponent(View view) {
        customContainer.addView(view);
    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        switchButton.setVisibility(VISIBLE);
        switchButton.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        switchButton.setVisibility(VISIBLE);
        switchButton.setCheckedSilently(checked);
    }

    public boolean isChecked() {
        // Reads the switch state even while the switch is hidden.
        return switchButton.isChecked();
    }
}
