package com.garroto.applink.mtop.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Server material for the floating "back to media" button: title, colours and icon.
 */
public class BackButtonMaterial implements Serializable {

    private String title;
    private String titleColor;
    private String backgroundColor;
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** A button can be drawn only with a title and both colours. */
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(titleColor)
                && !TextUtils.isEmpty(backgroundColor);
    }
}
