/*
 * Plain holder of one styled paragraph, with public fields named after the JSON keys.
 */
package com.garroto.hippo.mine.accountdelete.bean;

/** One paragraph of the account-deletion notice, as the config JSON gives it (MineConfig). */
public class AccountDeleteTipText {
    public String text;
    public String text_color;
    public float text_size;
    public boolean bold_style;
    public float line_spacing_multiplier;
    public int bottom_margin;
    public int gravity;

    public AccountDeleteTipText() {
    }

    /**
     * bottom_margin is not among the arguments, so it stays 0 when a paragraph is built this way.
     */
    public AccountDeleteTipText(String text, String textColor, float textSize, boolean bold, float lineSpacingMultiplier, int gravity) {
        this.text = text;
        this.text_color = textColor;
        this.text_size = textSize;
        this.bold_style = bold;
        this.line_spacing_multiplier = lineSpacingMultiplier;
        this.gravity = gravity;
    }
}
