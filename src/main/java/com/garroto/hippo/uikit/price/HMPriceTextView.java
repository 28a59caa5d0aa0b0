/*
 * Holds the price in cents with its display options, and every setter stores its value and redraws
 * through render. render formats the amount with PriceFormatter, splits it at the decimal point
 * and appends the currency sign, integer, decimals and suffix, each at its own absolute size in
 * dp. The typeface is loaded from assets once and kept in a static field shared by all instances.
 */
package com.garroto.hippo.uikit.price;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 价格文字：货币符号 + 整数 + 小数（+ 单位后缀），各段字号可分别设置（dp），数字用价格字体
 * （assets/HMPrice-Bd.ttf）。金额以分为单位传入。
 */
public class HMPriceTextView extends TextView {

    private static final String PRICE_FONT = "HMPrice-Bd.ttf";
    private static Typeface priceTypeface;

    private String unit = "\u00a5";
    private int unitColor;
    /**
     * Needed because 0 is itself a valid colour; until setUnitColor is called the sign keeps the
     * view's text colour.
     */
    private boolean unitColorSet;
    private boolean stripZeros = true;
    private boolean italic;
    private float unitSize = 12;
    private float integerSize = 18;
    private float decimalSize = 12;
    private float suffixSize = 12;
    private long price;
    private String suffix;

    public HMPriceTextView(Context context) {
        super(context);
        init(context);
    }

    public HMPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HMPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (priceTypeface == null) {
            try {
                // createFromAsset throws when the font asset is missing; the bold default is then
                // cached instead, so later instances don't retry.
                priceTypeface = Typeface.createFromAsset(context.getAssets(), PRICE_FONT);
            } catch (RuntimeException e) {
                priceTypeface = Typeface.DEFAULT_BOLD;
            }
        }
        setTypeface(priceTypeface);
    }

    public void setPrice(long cents) {
        // Keeps the current italic setting and suffix.
        setPrice(cents, italic);
    }

    public void setPrice(long cents, boolean italic) {
        this.price = cents;
        this.italic = italic;
        render();
    }

    /** 价格加单位后缀（如 "/份"） */
    public void setPriceAndUnit(long cents, String suffix) {
        // The suffix stays for later setPrice calls until replaced; a null or empty suffix shows
        // none.
        this.suffix = suffix;
        setPrice(cents);
    }

    public void setStripZeros(boolean stripZeros) {
        this.stripZeros = stripZeros;
        render();
    }

    /** 货币符号 */
    public void setUnit(String unit) {
        this.unit = unit;
        render();
    }

    public void setUnitColor(int color) {
        this.unitColor = color;
        this.unitColorSet = true;
        render();
    }

    public void setPriceSize(float size) {
        setPriceSize(size, size, size, size);
    }

    public void setPriceSize(float unitSize, float integerSize, float decimalSize) {
        // The suffix takes the decimal size.
        setPriceSize(unitSize, integerSize, decimalSize, decimalSize);
    }

    public void setPriceSize(float unitSize, float integerSize, float decimalSize, float suffixSize) {
        this.unitSize = unitSize;
        this.integerSize = integerSize;
        this.decimalSize = decimalSize;
        this.suffixSize = suffixSize;
        render();
    }

    private void render() {
        String number = PriceFormatter.format(price, stripZeros);
        // Example: 1250 with stripZeros gives "12.5", split into "12" and ".5" (the dot goes with
        // the decimals); 1200 gives "12" and no decimal part.
        int dot = number.indexOf('.');
        String integer = dot >= 0 ? number.substring(0, dot) : number;
        String decimal = dot >= 0 ? number.substring(dot) : "";
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(unit)) {
            append(text, unit, unitSize);
            if (unitColorSet) {
                // Spans 0 to the current length, which at this point covers only the sign.
                text.setSpan(new ForegroundColorSpan(unitColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        append(text, integer, integerSize);
        append(text, decimal, decimalSize);
        append(text, suffix, suffixSize);
        if (italic) {
            text.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    private static void append(SpannableStringBuilder text, String part, float sizeDp) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        int start = text.length();
        text.append(part);
        // The true flag makes the size dp; fractional sizes are rounded, so 12.5 becomes 13.
        text.setSpan(new AbsoluteSizeSpan(Math.round(sizeDp), true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
