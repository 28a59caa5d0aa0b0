// Stand-in for the network gateway's account-site binding: instance id -> account site.
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

public class MtopAccountSiteUtils {
    private static final Map<String, String> SITES = new HashMap<>();

    public static synchronized void bindInstanceId(String instanceId, String accountSite) {
        SITES.put(instanceId, accountSite);
    }
}
