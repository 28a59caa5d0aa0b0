package com.garroto.hippo.uikit.goodstag;

import android.graphics.drawable.Drawable;

/**
 * A goods tag: its text and colours (text, background, border as colour strings), an icon
 * (tagImgUrl, drawable once loaded); or two tags joined into one (left and right halves).
 */
public class TagModel {
    public String title;
    public String fontColor;
    public String bgColor;
    public String borderColor;
    public String tagImgUrl;
    public Drawable drawable;
    public TagModel left;
    public TagModel right;

    public TagModel(String title, String fontColor, String bgColor, String borderColor) {
        this.title = title;
        this.fontColor = fontColor;
        this.bgColor = bgColor;
        this.borderColor = borderColor;
    }

    public TagModel(TagModel left, TagModel right) {
        this.left = left;
        this.right = right;
    }
}
