// Stand-in for the network transport's runtime info; ttid and app key are kept.
package anet.channel;

public class GlobalAppRuntimeInfo {
    private static volatile String ttid;
    private static volatile String appKey;

    public static void setTtid(String value) {
        ttid = value;
    }

    public static void setAppkey(String value) {
        appKey = value;
    }
}
