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
        BigDecimal yuan = BigDecimal.valueOf(cents).movePointLeft(2);
        if (stripZeros) {
            yuan = yuan.stripTrailingZeros();
            if (yuan.scale() < 0) {
                yuan = yuan.setScale(0);
            }
            return yuan.toPlainString();
        }
        return yuan.setScale(2).toPlainString();
    }

    /** 已是元的价格文字：小数点及小数部分缩小显示 */
    public static Spanned format(String price) {
        if (TextUtils.isEmpty(price)) {
            return new SpannableString("");
        }
        SpannableString text = new SpannableString(price);
        int dot = price.indexOf('.');
        if (dot >= 0) {
            text.setSpan(new RelativeSizeSpan(DECIMAL_SIZE), dot, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
