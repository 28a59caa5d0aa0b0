/*
 * Extracts shareId and subjoin from a share link and hands them to the IShareProvider found
 * through ServiceLocator. The link is URL-decoded twice, and each key is then found by plain
 * string search in the decoded text rather than by a URI parser, so values come back as they stand
 * after decoding. shareFromUrl keeps only the part of shareId before its first comma and wraps
 * subjoin in a JSON object before passing it on.
 */
package hema.location;

import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.share.IShareProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 分享链接解析器：解析分享参数并下发给分享能力。
 */
public class ShareLinkParser {

    /**
     * 两次 URL decode；第一次失败时返回原串，第二次 decode 参数非法时返回第一次的结果。
     */
    private static String decodeUrl(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        try {
            // Example: "%2541" decodes to "%41" and then to "A", which unwraps values that were
            // encoded twice.
            String firstDecode = URLDecoder.decode(data, "UTF-8");
            return URLDecoder.decode(firstDecode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return data;
        } catch (IllegalArgumentException e) {
            // Reached when either pass meets a bad escape such as "%zz". A single decode is
            // retried, and if that also fails the input is returned undecoded.
            try {
                return URLDecoder.decode(data, "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                return data;
            } catch (IllegalArgumentException e3) {
                return data;
            }
        }
    }

    private static String getQueryParamFromEncodedQuery(String encodedQuery, String key) {
        if (TextUtils.isEmpty(encodedQuery) || TextUtils.isEmpty(key)) {
            return null;
        }

        // 去掉 # 之后的部分，取最后一个匹配的 key，值截取到下一个 & 为止
        final String keyPrefix = key + "=";
        // Anything after '#' is a fragment: "?shareId=7#x=1" is searched as "?shareId=7".
        int hashIndex = encodedQuery.indexOf('#');
        if (hashIndex >= 0) {
            encodedQuery = encodedQuery.substring(0, hashIndex);
        }

        int index = indexOfQueryKey(encodedQuery, keyPrefix);
        if (index < 0) {
            return null;
        }

        int valueStart = index + keyPrefix.length();
        int end = encodedQuery.indexOf('&', valueStart);
        // The value runs to the next '&' or to the end, so "a?shareId=12,34&subjoin=x" gives
        // "12,34" for shareId.
        String value = encodedQuery.substring(valueStart, end < 0 ? encodedQuery.length() : end);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

    private static int indexOfQueryKey(String encodedQuery, String keyPrefix) {
        // Searches from the end and accepts a match only at index 0 or right after '?' or '&'. In
        // "?myshareId=1&shareId=2" the match after '&' is returned, and the "myshareId" match is
        // never accepted.
        int index = encodedQuery.lastIndexOf(keyPrefix);
        while (index > 0) {
            char prev = encodedQuery.charAt(index - 1);
            if (prev == '?' || prev == '&') {
                return index;
            }
            index = encodedQuery.lastIndexOf(keyPrefix, index - 1);
        }
        if (index == 0) {
            return 0;
        }
        return -1;
    }

    public static ShareParams2 parseShareParams(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            // Empty input yields a holder with both fields null instead of null itself.
            return new ShareParams2(null, null);
        }

        String urlDecodeString = decodeUrl(uriString);
        String shareId = getQueryParamFromEncodedQuery(urlDecodeString, "shareId");
        String subjoin = getQueryParamFromEncodedQuery(urlDecodeString, "subjoin");
        return new ShareParams2(shareId, subjoin);
    }

    /**
     * 从分享链接解析参数，并下发给分享能力。
     *
     * @param uriString 分享链接的 query（或包含 query 的字符串）
     */
    public static void shareFromUrl(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return;
        }

        ShareParams2 params = parseShareParams(uriString);
        IShareProvider shareProvider = ServiceLocator.getInstance().getService(IShareProvider.class);
        if (shareProvider == null) {
            return;
        }

        if (!TextUtils.isEmpty(params.shareId)) {
            String shareId = params.shareId;
            // 只取第一个逗号之前的部分
            int comma = shareId.indexOf(',');
            // comma > 0 keeps the whole value when it starts with a comma: "12,34" becomes "12",
            // but ",34" is passed on as is.
            if (comma > 0) {
                shareId = shareId.substring(0, comma);
            }
            shareProvider.setShareId(shareId);
        }
        if (!TextUtils.isEmpty(params.subjoin)) {
            // The initial capacity of 2 is enough, since the object carries only the subjoin key.
            JSONObject shareData = new JSONObject(2);
            shareData.put("subjoin", params.subjoin);
            shareProvider.setShareExtra(shareData);
        }
    }

    public static class ShareParams2 {
        public final String shareId;
        public final String subjoin;

        public ShareParams2(String shareId, String subjoin) {
            this.shareId = shareId;
            this.subjoin = subjoin;
        }
    }
}
