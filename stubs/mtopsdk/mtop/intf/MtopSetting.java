// Stand-in for the network gateway's global settings: app key index, app version and the domains
// per environment. They are kept; the stand-in gateway calls no host (answers come from the run's
// answer folder, see Mtop).
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

public class MtopSetting {
    private static final Map<String, String[]> DOMAINS = new HashMap<>();
    private static final Map<String, int[]> APP_KEY_INDEXES = new HashMap<>();
    private static String appVersion;

    public static synchronized void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        APP_KEY_INDEXES.put(instanceId, new int[]{onlineIndex, dailyIndex});
    }

    public static synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    public static synchronized void setMtopDomain(String instanceId, String online, String pre, String daily) {
        DOMAINS.put(instanceId, new String[]{online, pre, daily});
    }
}
