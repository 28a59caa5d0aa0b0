// Stand-in for the network gateway's string helpers.
package mtopsdk.common.util;

import java.util.Locale;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /** Joins an API name and version into the lower-case key the gateway's cache uses. */
    public static String concatStr2LowerCase(String api, String version) {
        if (isEmpty(api) || isEmpty(version)) {
            return null;
        }
        return (api + "$" + version).toLowerCase(Locale.ROOT);
    }
}
