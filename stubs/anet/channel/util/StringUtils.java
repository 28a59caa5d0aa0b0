// Stand-in for the network transport's string helpers.
package anet.channel.util;

public class StringUtils {
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
