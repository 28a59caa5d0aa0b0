/*
 * Gathers tolerant string helpers: parsers that fall back to a default, null-to-empty and joining
 * helpers, UTF-8 URL encoding, Base64 in the standard and URL-safe alphabets, and GZIP
 * compression. Many helpers catch their failures and return a fixed empty value ("" or an empty
 * array) instead of throwing. gzipBase64 and gzipBase64UrlSafe feed gzipCompress into
 * base64EncodeBytes or base64EncodeUrlSafe, so an empty string comes out as "".
 */
package hema.location;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串/编码工具：提供安全转换、空值处理、集合拼接等通用能力。
 */
public class StringCodec {

    /**
     * 安全转换为 boolean，空值或转换失败时返回默认值。
     *
     * @param value        待转换字符串
     * @param defaultValue 默认值
     * @return 转换结果或默认值
     */
    public static boolean parseBooleanOr(String value, boolean defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Boolean.parseBoolean does not throw. Only "true", in any letter case, gives true;
            // any other non-empty text such as "yes" gives false, not defaultValue.
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 安全转换为 int，失败时返回默认值。
     *
     * @param number       待转换字符串
     * @param defaultValue 失败默认值
     * @return 转换结果或默认值
     */
    public static int parseIntOr(String number, int defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            // Non-numeric text ("12a") or a value outside int range ("3000000000") throws
            // NumberFormatException and yields defaultValue.
            return Integer.parseInt(number);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 安全转换为 long，失败时返回默认值。
     *
     * @param number       待转换字符串
     * @param defaultValue 失败默认值
     * @return 转换结果或默认值
     */
    public static long parseLongOr(String number, long defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            // The same rule holds for long: "9223372036854775808" overflows and yields
            // defaultValue.
            return Long.parseLong(number);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 将 null 转为空字符串。
     *
     * @param value 输入值
     * @return 非空字符串
     */
    public static String nullToEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * 将字符串列表按逗号拼接。
     */
    public static String joinList(List<String> list) {
        // list.iterator() is called before any null check, so list must not be null.
        return joinIterator(list.iterator(), ",");
    }

    /**
     * 迭代器拼接实现，兼容多种元素类型。
     */
    public static String joinIterator(Iterator<?> iterator, String separator) {
        // handle null, zero and one elements before building a buffer
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            // A lone null element gives "" rather than "null".
            return first == null ? "" : first.toString();
        }

        // two or more elements
        StringBuilder buf = new StringBuilder();
        if (first != null) {
            buf.append(first);
        }

        // A null element adds nothing, but its separator is still written: [a, null, b] with ","
        // gives "a,,b". A null separator just concatenates the elements.
        while (iterator.hasNext()) {
            if (separator != null) {
                buf.append(separator);
            }
            Object element = iterator.next();
            if (element != null) {
                buf.append(element);
            }
        }
        return buf.toString();
    }

    /** URL-encodes value as UTF-8 (for tracking parameters); null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // This is form encoding: a space becomes '+' and '&' becomes "%26", so "a b&c" gives
            // "a+b%26c".
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Base64 编码（NO_WRAP）。
     *
     * @param value 原始字符串
     * @return 编码结果
     */
    public static String base64Encode(String value) {
        try {
            if (value == null) {
                return "";
            }
            // NO_WRAP keeps the output on one line; for example "hi" encodes to "aGk=".
            return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Base64 编码（NO_WRAP）。
     */
    public static String base64EncodeBytes(byte[] value) {
        try {
            if ((value == null) || (value.length == 0)) {
                return "";
            }
            return Base64.encodeToString(value, Base64.NO_WRAP);
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Base64 解码，默认按 NO_WRAP 规则解码。
     */
    public static byte[] base64Decode(String value) {
        try {
            if ((TextUtils.isEmpty(value))) {
                // Empty input and input that fails to decode both give an empty array.
                return new byte[0];
            }
            return Base64.decode(value, Base64.NO_WRAP);
        } catch (Throwable th) {
            return new byte[0];
        }
    }

    /**
     * URL 安全的 Base64 编码。
     */
    public static String base64EncodeUrlSafe(byte[] value) {
        try {
            if ((value == null) || (value.length == 0)) {
                return "";
            }
            // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_PADDING drops the trailing
            // '=', so the bytes of "hi" give "aGk".
            return Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * GZIP 压缩，失败时返回空数组。
     *
     * @param bytes 待压缩数据
     * @return 压缩后字节
     */
    public static byte[] gzipCompress(byte[] bytes) {
        // Empty input returns an empty array, not a GZIP stream of zero bytes, which is why
        // gzipBase64("") ends up as "".
        if ((bytes == null) || (bytes.length == 0)) {
            return new byte[0];
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            try {
                gzip.write(bytes);
                // finish() writes the GZIP trailer into out before toByteArray reads it; close()
                // in the finally block then releases the stream.
                gzip.finish();
                return out.toByteArray();
            } finally {
                gzip.close();
            }
        } catch (Throwable th) {
            return new byte[0];
        }
    }

    /**
     * 字符串先 GZIP 再 Base64。
     */
    public static String gzipBase64(String value) {
        try {
            if (value == null) {
                return "";
            }
            return base64EncodeBytes(gzipCompress(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * 字符串先 GZIP 再 URL 安全 Base64。
     */
    public static String gzipBase64UrlSafe(String value) {
        try {
            if (value == null) {
                return "";
            }
            return base64EncodeUrlSafe(gzipCompress(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Throwable th) {
            return "";
        }
    }
}
