/*
 * Static helpers that decide whether a URL can be opened in-app and pull values out of URLs and
 * Intents. isNavigable first asks the PackageManager, limited to this app's package, whether an
 * internal-navigation Intent for the URL resolves to an Activity other than the two hybrid
 * containers. It then falls back to prefix and host checks on the URL without its query.
 * resolveActivity and pickBestResolveInfo choose among several matching activities using
 * ResolveCandidate ordering. The query helpers share getQueryParam, which can also read parameters
 * placed after a '#'.
 */
package com.garroto.hippo.nav;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.AppContextHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavUtil {
    public static transient volatile IpChange $ipChange;
    private static String TAG = "hm.NavUtil";
    public static final Map<String, UrlProperties> URL_PROPERTIES = new HashMap<String, UrlProperties>() {

        // Needed because the double-brace initializer makes this an anonymous subclass of the
        // Serializable HashMap.
        private static final long serialVersionUID = 2527336442338823314L;

        {
            put("https://web.shop.example/plaza", new UrlProperties(true, false));
            put("https://web.shop.example/chat", new UrlProperties(true, false));
            put("https://web.shop.example/payqrcode", new UrlProperties(true, false));
            put("https://web.shop.example/agreementpayopen", new UrlProperties(true, false));
            put("https://web.shop.example/itemdetail", new UrlProperties(true, false));
            put("shopmini://itemdetail", new UrlProperties(true, false));
            put("https://mall.shop.example/s/itemdetail", new UrlProperties(true, false));
            put("https://store.shop.example/s/itemdetail", new UrlProperties(true, false));
            put("https://web.shop.example/ultrondetail", new UrlProperties(true, false));
            put("https://web.shop.example/minidetail", new UrlProperties(true, false));
            put("https://web.shop.example/searchresult", new UrlProperties(false, true));
            put("https://web.shop.example/navgoodslist", new UrlProperties(false, true));
            put("https://web.shop.example/orderdetail", new UrlProperties(true, false));
            put("https://web.shop.example/exchangecoupon", new UrlProperties(true, false));
            put("https://web.shop.example/rebate", new UrlProperties(false, true));
            put("https://web.shop.example/coupon", new UrlProperties(true, false));
            put("https://web.shop.example/orderlist", new UrlProperties(true, false));
            put("https://web.shop.example/refundresult", new UrlProperties(true, false));
            put("https://web.shop.example/paysetting", new UrlProperties(true, false));
            put("https://web.shop.example/cart", new UrlProperties(true, true));
            put("https://web.shop.example/invitefriends", new UrlProperties(true, false));
            put("https://web.shop.example/live", new UrlProperties(true, false));
            put("https://web.shop.example/itemsimilar", new UrlProperties(false, true));
            put("https://web.shop.example/presalelist", new UrlProperties(false, true));
            put("https://web.shop.example/searchmain", new UrlProperties(false, true));
            put("https://web.shop.example/evaluate", new UrlProperties(true, false));
            put("https://web.shop.example/commentslist", new UrlProperties(true, false));
            put("https://web.shop.example/evaluatemsg", new UrlProperties(true, false));
            put("https://web.shop.example/categorylist", new UrlProperties(false, true));
            put("https://web.shop.example/messagelist", new UrlProperties(true, false));
            put("https://web.shop.example/giftcardbind", new UrlProperties(true, false));
            put("https://web.shop.example/giftcardbindrecord", new UrlProperties(true, false));
            put("https://web.shop.example/giftcarddeal", new UrlProperties(true, false));
            put("https://web.shop.example/mygiftcard", new UrlProperties(true, false));
            put("https://web.shop.example/payqrcodenew", new UrlProperties(true, false));
            put("https://web.shop.example/paysuccess", new UrlProperties(true, false));
            put("https://web.shop.example/switchorderaddress", new UrlProperties(true, false));
            put("https://web.shop.example/editinvoice", new UrlProperties(true, false));
            put("https://web.shop.example/buy", new UrlProperties(true, false));
            put("https://web.shop.example/electronicinvoice", new UrlProperties(true, false));
            put("https://web.shop.example/askrefund", new UrlProperties(true, false));
            put("https://web.shop.example/giftcarddetail", new UrlProperties(true, false));
            put("https://web.shop.example/invitehistory", new UrlProperties(true, false));
            put("https://web.shop.example/commentssuccess", new UrlProperties(true, false));
            put("https://web.shop.example/myaddress", new UrlProperties(true, false));
            put("https://web.shop.example/editaddress", new UrlProperties(true, false));
            put("https://web.shop.example/addaddress", new UrlProperties(true, false));
            put("https://web.shop.example/switchaddressmap", new UrlProperties(true, false));
            put("https://web.shop.example/livedetail", new UrlProperties(true, false));
            // The only entry that needs neither login nor a shopId.
            put("https://web.shop.example/hometemplatepreview", new UrlProperties(false, false));
            put("https://web.shop.example/hippotown", new UrlProperties(true, false));
            put("https://web.shop.example/messagecenter", new UrlProperties(true, false));
            put("https://web.shop.example/minemain", new UrlProperties(true, false));
        }

    };

    /**
     * 页面相关配置：页面打开时是否需要登录、是否需要shopId.
     */
    public static class UrlProperties implements Serializable{
        /**
         * 页面是否需要登录
         */
        public boolean needLogin;
        /**
         * 页面打开是否需要shopId
         */
        public boolean needShopId;

        /**
         * The argument order is needLogin, then needShopId, so (true, false) in URL_PROPERTIES
         * means login is required and no shopId.
         */
        public UrlProperties(boolean needLogin, boolean needShopId) {
            this.needLogin = needLogin;
            this.needShopId = needShopId;
        }
    }

    /**
     * The app's own URL schemes, as its code opens them.
     */
    private static final String[] APP_SCHEMES = {"txdhema", "wdkhema", "retailapp", "shopapp", "shopmini"};

    public static boolean isSupportedScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        for (String appScheme : APP_SCHEMES) {
            if (appScheme.equals(scheme)) {
                return true;
            }
        }
        return false;
    }

    public static NavBuilder from(Context context) {
        return NavBuilder.from(context);
    }

    /**
     * 此函数检测传入的url是不是一个可以直接导航的URL：应用自身scheme或H5域名下的URL，
     * 或能解析到原生页面的URL为true，否则为false.
     */
    public static boolean isNavigable(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("f3a64c36", new Object[]{url});
        }
        // A null or empty URL is never navigable and skips the PackageManager query.
        if (TextUtils.isEmpty(url)) {
            return false;
        }


        /**
         * 先判断是否是原生界面
         */
        boolean isStartNative = false;
        // Any exception here is swallowed and leaves isStartNative false, so the checks below
        // decide on their own.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            // Action and category use the same custom string, so only activities whose filters
            // declare both can match. Because resolveActivity uses MATCH_DEFAULT_ONLY, the filter
            // also needs the DEFAULT category.
            intent.setAction("com.garroto.hippo.action.nav.INTERNAL_NAVIGATION");
            intent.addCategory("com.garroto.hippo.action.nav.INTERNAL_NAVIGATION");

            Intent target = resolveActivity(AppContextHolder.getContext(), intent);

            if(target != null) {
                String clsName = target.getComponent().getClassName();
                // Resolving to either hybrid container activity does not count as native; any
                // other named activity does.
                if(!TextUtils.isEmpty(clsName) && !clsName.contains("com.garroto.hippo.hybrid.weex.HMWeexActivity") && !clsName.contains("com.garroto.hippo.hybrid.webview.HMWebViewActivity")) {
                    isStartNative = true;
                }
            }
        } catch (Exception e) {
        }

        url = stripQuery(url);

        // Case-sensitive prefix tests on the raw string; the H5 domain must be the exact host. A
        // native match makes the URL navigable whatever its scheme.
        Uri parsed = Uri.parse(url);
        return url.startsWith("shopapp") ||
                url.startsWith("shopmini") ||
                ("https".equals(parsed.getScheme()) && "web.shop.example".equals(parsed.getHost())) ||
                isStartNative;
    }


    /**
     * Restricts the given Intent to this app's package and asks for the default match. If none is
     * found, all matches are queried and pickBestResolveInfo chooses one. The passed Intent itself
     * gets the package and class name set and is returned, or null comes back when nothing
     * resolves.
     */
    private static Intent resolveActivity(Context context, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Intent) ipChange.ipc$dispatch("21daa056", new Object[]{context, intent});
        }
        intent.setPackage(context.getPackageName());
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            resolveInfo = pickBestResolveInfo(context, resolveInfos);
        }
        if (resolveInfo == null) {
            return null;
        } else {
            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            if(intent.getComponent() == null) {
                return null;
            }
            return intent;
        }
    }

    /**
     * 从{@link Intent} 中解析出URL中的queryParameter
     */
    @NonNull
    public static HashMap<String, String> getQueryParams(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (HashMap) ipChange.ipc$dispatch("f3679248", new Object[]{intent});
        }
        // Returns an empty map when the Intent has no data Uri. Each parameter is stored under its
        // own name and, if the name has upper-case letters, also under its lower-case form:
        // "?shopId=5" yields shopId=5 and shopid=5. Values come from getQueryParam, so they are
        // trimmed.
        HashMap<String, String> mapping = new HashMap<>();
        Uri data = intent.getData();
        if (data == null) {
            return mapping;
        }
        // Any exception, such as the UnsupportedOperationException Uri throws for an opaque URI
        // like "mailto:x", is swallowed, and whatever was collected so far is returned.
        try {
            for (String name : data.getQueryParameterNames()) {
                mapping.put(name, getQueryParam(data, name));
                if (!name.equals(name.toLowerCase())) {
                    mapping.put(name.toLowerCase(), getQueryParam(data, name));
                }
            }
        } catch (Exception e) {
        }
        return mapping;
    }

    /**
     * 从{@param url} 解析出URL中的queryParameter
     */
    @NonNull
    public static HashMap<String, String> parseQueryParams(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (HashMap) ipChange.ipc$dispatch("30adc416", new Object[]{url});
        }
        // Same as getQueryParams but reads a string, and adds no lower-case copies of mixed-case
        // names.
        HashMap<String, String> mapping = new HashMap<>();
        Uri data = Uri.parse(url);
        try {
            for (String name : data.getQueryParameterNames()) {
                mapping.put(name, getQueryParam(data, name));
            }
        } catch (Exception e) {
        }
        return mapping;
    }

    /**
     * 去掉URL中第一个问号及其后的部分
     */
    public static String stripQuery(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b82f346c", new Object[]{url});
        }
        int question = url.indexOf("?");
        if (question < 0) {
            return url;
        }
        return url.substring(0, question);
    }

    public static String getQueryString(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("f4d254b", new Object[]{url});
        }
        if (!TextUtils.isEmpty(url)) {
            int question = url.indexOf("?");
            // Returns null, not an empty string, when there is no '?' or it is the last character:
            // "x?a=1" gives "a=1", while "x?" and "x" give null.
            if (question >= 0 && question != url.length() - 1) {
                return url.substring(question + 1);
            }
        }
        return null;
    }

    public static String getFirstStringExtra(Intent intent, String... keys) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("9b9e7f06", new Object[]{intent, keys});
        }
        // Keys are tried in order, and the first non-empty value is returned trimmed. If none is
        // found, the last lookup's result is returned, which may be null or empty. A null Intent,
        // null keys or no keys give "".
        String value = "";
        if (null == intent || null == keys) {
            return value;
        }

        for (String key : keys) {
            value = intent.getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                return value.trim();
            }
        }
        return value;
    }

    public static String getFirstStringExtraOrDefault(Intent intent, String key, String defaultValue) {
        String value = getFirstStringExtra(intent, key);
        // Turns both null and empty into defaultValue, since getFirstStringExtra can return
        // either.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getQueryParam(Uri uri, String key) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("f7e1cdd7", new Object[]{uri, key});
        }
        // A null Uri or an empty key gives "" rather than null, and so does a missing parameter.
        if (uri == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String value = "";
        try {
            // Uri.getQueryParameter decodes the value. An exception from it, e.g. on an opaque
            // URI, leaves value empty, so the code goes on to the '#' lookup.
            value = uri.getQueryParameter(key);
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(value)) {
            return value.trim();
        }
        String url = uri.toString();
        int sharpIndex = url.indexOf('#');
        //用于处理 /#/path?key=value 这种参数位于#之后、获取不到参数值的情况
        if (sharpIndex != -1 && sharpIndex + 1 < url.length()) {
            String sharpPath = url.substring(sharpIndex + 1);
            int queryStrIndex = sharpPath.indexOf('?');
            if (queryStrIndex != -1 && queryStrIndex + 1 < sharpPath.length()) {
                String queryStr = sharpPath.substring(queryStrIndex + 1);
                String[] pairs = queryStr.split("&");
                for (String one : pairs) {
                    int equalsIndex = one.indexOf("=");
                    // Pairs with no '=' or nothing after it, like "flag" or "key=", are skipped,
                    // so an empty value never matches and the result falls through to "".
                    if (equalsIndex == -1 || equalsIndex >= one.length() - 1) {
                        continue;
                    }
                    if (TextUtils.equals(key, one.substring(0, equalsIndex))) {
                        // Returned exactly as it appears in the string, without trimming or
                        // percent-decoding; the first matching pair wins.
                        return one.substring(equalsIndex + 1);
                    }
                }
            }

        }
        // Here value is always null or empty, because a non-empty value returned earlier, so this
        // yields "".
        return TextUtils.isEmpty(value) ? "" : value.trim();
    }

    /**
     * A null list gives null, and a single candidate is returned without any checks. Otherwise a
     * candidate is kept only if its package ends with this app's package (match level 1) or shares
     * its first two dot-separated segments (level 0). For app "com.garroto.hippo",
     * "com.garroto.other" gets level 0 and "org.x" is dropped. The kept candidates are sorted by
     * ResolveCandidate order and the first is returned; if none is kept, including for an empty
     * list, the result is null.
     */
    public static ResolveInfo pickBestResolveInfo(final Context context, List<ResolveInfo> candidates) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ResolveInfo) ipChange.ipc$dispatch("3d0656", new Object[]{context, candidates});
        }
        List<ResolveCandidate> candidateList;

        if (null == candidates) {
            return null;
        } else if (candidates.size() == 1) {
            return candidates.get(0);
        } else {
            candidateList = new ArrayList<>();
            for (ResolveInfo candidate : candidates) {
                if (TextUtils.isEmpty(candidate.activityInfo.packageName)) {
                    continue;
                }
                if (candidate.activityInfo.packageName.endsWith(context.getPackageName())) {
                    candidateList.add(new ResolveCandidate(candidate, candidate.priority, 1));
                    continue;
                }
                String candidatePackage = candidate.activityInfo.packageName;
                String appPackage = context.getPackageName();
                String[] candidateParts = candidatePackage.split("\\.");
                String[] appParts = appPackage.split("\\.");

                // Packages with fewer than two segments cannot be compared this way and are
                // dropped.
                if (candidateParts.length < 2 || appParts.length < 2) {
                    continue;
                }
                if (candidateParts[0].equals(appParts[0]) && candidateParts[1].equals(appParts[1])) {
                    candidateList.add(new ResolveCandidate(candidate, candidate.priority, 0));
                }
            }
        }
        if (candidateList.size() > 0) {
            if (candidateList.size() > 1) {
                // Sorting puts the preferred candidate first; a single kept candidate needs no
                // sort.
                Collections.sort(candidateList);
            }
            final ResolveInfo resolveInfo = ResolveCandidate.getResolveInfo(candidateList.get(0));
            candidateList.clear();
            return resolveInfo;
        }

        return null;
    }

    /**
     * Sort key for pickBestResolveInfo that pairs a ResolveInfo with its priority and the match
     * level assigned there. It implements the raw Comparable, so compareTo has to cast its
     * argument.
     */
    public static final class ResolveCandidate implements Comparable {
        public static transient volatile IpChange $ipChange;
        private final ResolveInfo resolveInfo;
        private int priority;
        private int matchLevel;

        public static ResolveInfo getResolveInfo(ResolveCandidate candidate) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (ResolveInfo) ipChange.ipc$dispatch("c47d1e80", new Object[]{candidate}) : candidate.resolveInfo;
        }

        @Override
        public int compareTo(Object o) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("6a4672d6", new Object[]{this, o})).intValue();
            }
            // Comparing against anything that is not a ResolveCandidate throws ClassCastException.
            return compareCandidates((ResolveCandidate) o);
        }


        public ResolveCandidate(ResolveInfo resolveInfo, int priority, int matchLevel) {
            this.resolveInfo = resolveInfo;
            this.priority = priority;
            this.matchLevel = matchLevel;
        }

        public int compareCandidates(ResolveCandidate other) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("6002ff19", new Object[]{this, other})).intValue();
            }
            if (this == other) {
                return 0;
            }

            // Higher priority sorts first: with this.priority 5 and other.priority 3 the result is
            // 3 - 5 = -2, which places this ahead. Ties go to the higher match level, so an
            // own-package match beats a same-prefix one.
            if (other.priority != this.priority) {
                return other.priority - this.priority;
            }
            if (other.matchLevel != this.matchLevel) {
                return other.matchLevel - this.matchLevel;
            }

            // Distinct candidates with equal priority and level are ordered by identity hash. Such
            // pairs never compare as equal, but their relative order can differ between runs.
            if (System.identityHashCode(this) < System.identityHashCode(other)) {
                return -1;
            }
            return 1;
        }
    }
}
