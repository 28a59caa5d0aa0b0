package com.garroto.hippo.homepage2.widget.title;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The shop tag beside the location in the home title bar: the name of the shop that serves the
 * address. Hidden while the bar is collapsed or without a shop name.
 */
public class AddressTagView extends LinearLayout {
    private final TextView nameView;
    private AddressTagCallback callback;
    private String shopName;
    private boolean newMode;

    public AddressTagView(Context context) {
        this(context, null);
    }

    public AddressTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        nameView = new TextView(context);
        nameView.setTextSize(11);
        nameView.setSingleLine();
        addView(nameView);
        setDarkModeStyle(true);
    }

    public void setAddressTagCallback(AddressTagCallback callback) {
        this.callback = callback;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
        nameView.setText(shopName);
        updateVisibility();
    }

    /**
     * In the new style the tag is always shown, collapsed or not.
     */
    public void setNewMode(boolean newMode) {
        this.newMode = newMode;
        updateVisibility();
    }

    public void setDarkModeStyle(boolean dark) {
        nameView.setTextColor(dark ? 0xFF333333 : 0xFFFFFFFF);
    }

    public void setElderMode(boolean elder) {
        nameView.setTextSize(elder ? 15 : 11);
    }

    private void updateVisibility() {
        boolean collapsed = callback != null && callback.isCollapsed();
        setVisibility(!TextUtils.isEmpty(shopName) && (newMode || !collapsed) ? VISIBLE : GONE);
    }

    public interface AddressTagCallback {
        boolean isCollapsed();
    }
}
