/*
 * Exposes one top-level function, placed in a JVM class named PriceFormatter, that turns a
 * non-negative amount in cents into display text.
 */
@file:JvmName("PriceFormatter")

package hema.location

/**
 * 价格展示格式化工具
 *
 * 将以「分」为单位的价格转为字符串：整元则只显示整数部分，否则显示小数部分并去掉末尾的 0。
 * 例如 1290 -> "12.9"，2500 -> "25"，2505 -> "25.05"；负数返回空串。
 */
fun centsToYuan(cents: Long): String {
    if (cents < 0) return ""
    var s = cents.toString()
    // Padding to at least three digits keeps both parts present. For example, 5 becomes "005",
    // giving "0" and "05", which formats as "0.05".
    if (s.length <= 1) s = "00$s" else if (s.length == 2) s = "0$s"
    val integerPart = s.substring(0, s.length - 2)
    val decimalPart = s.substring(s.length - 2)
    val decimalValue = decimalPart.toIntOrNull() ?: 0
    return if (decimalValue == 0) {
        integerPart
    } else if (decimalValue % 10 == 0) {
        "$integerPart.${decimalPart.substring(0, 1)}"
    } else {
        "$integerPart.$decimalPart"
    }
}
