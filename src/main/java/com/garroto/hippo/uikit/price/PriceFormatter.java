/*
 * Stateless helpers: the long overloads turn cents into yuan strings through BigDecimal, while the
 * String overloads take text already in yuan and return it with spans sized relative to the view's
 * text size.
 */
package com.garroto.hippo.uikit.price;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;

/**
 * 价格格式化：金额以分为单位，转成元的文字；可去掉小数末尾的 0。
 */
public final class PriceFormatter {

    /** 小数部分相对整数部分的字号 */
    private static final float DECIMAL_SIZE = 0.7f;

    private PriceFormatter() {
    }

    /** 分转元，去掉末尾的 0（1250 → "12.5"，1200 → "12"） */
    public static String format(long cents) {
        return format(cents, true);
    }

    /** 分转元；stripZeros 为 false 时固定两位小数（1200 → "12.00"） */
    public static String format(long cents, boolean stripZeros) {
        // Exact decimal shift with no rounding: 1250 becomes 12.50 with scale 2, and -5 becomes
        // -0.05.
        BigDecimal yuan = BigDecimal.valueOf(cents).movePointLeft(2);
        if (stripZeros) {
            yuan = yuan.stripTrailingZeros();
            // stripTrailingZeros can leave a negative scale, 1000 giving 1E+1; setScale(0) turns
            // that back into 10.
            if (yuan.scale() < 0) {
                yuan = yuan.setScale(0);
            }
            return yuan.toPlainString();
        }
        // The scale is already 2, so this never rounds.
        return yuan.setScale(2).toPlainString();
    }

    /** 已是元的价格文字：小数点及小数部分缩小显示 */
    public static Spanned format(String price) {
        // Null or empty gives an empty text.
        if (TextUtils.isEmpty(price)) {
            return new SpannableString("");
        }
        SpannableString text = new SpannableString(price);
        int dot = price.indexOf('.');
        if (dot >= 0) {
            // "12.50" gets its ".50" at 0.7 of the size.
            text.setSpan(new RelativeSizeSpan(DECIMAL_SIZE), dot, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * A price in yuan with its sign: "¥" at signSize, the integer part at intSize, the decimals at
     * decimalSize and the unit (if any) at unitSize in unitColor; struck through when strike is
     * set. The builder is reused as the scratch buffer.
     */
    public static Spanned format(StringBuilder builder, String price, String unit, float signSize, float intSize,
                                 float decimalSize, float unitSize, int unitColor, boolean strike) {
        // Cleared first, and left holding the built text afterwards.
        builder.setLength(0);
        builder.append('\u00a5').append(price == null ? "" : price);
        int priceEnd = builder.length();
        if (!TextUtils.isEmpty(unit)) {
            builder.append(unit);
        }
        SpannableString text = new SpannableString(builder.toString());
        text.setSpan(new RelativeSizeSpan(signSize), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int dot = builder.indexOf(".");
        // Only a dot inside the price counts, not one in the unit. Price "12.5" with unit "/kg"
        // gives "¥12.5/kg", priceEnd 5 and dot 3, so the integer is [1,3), the decimals [3,5) and
        // the unit [5,8).
        int intEnd = dot >= 0 && dot < priceEnd ? dot : priceEnd;
        text.setSpan(new RelativeSizeSpan(intSize), 1, intEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (intEnd < priceEnd) {
            text.setSpan(new RelativeSizeSpan(decimalSize), intEnd, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (priceEnd < text.length()) {
            text.setSpan(new RelativeSizeSpan(unitSize), priceEnd, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new android.text.style.ForegroundColorSpan(unitColor), priceEnd, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (strike) {
            text.setSpan(new android.text.style.StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
