// Stand-in for the network gateway's remote switches; the app sets one flag.
package mtopsdk.common.util;

public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public boolean removePreLimitOfLogin;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }
}
