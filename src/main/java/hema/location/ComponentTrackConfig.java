/*
 * Reports whether component tracking is on; only exactly "true" enables it, and the default is on.
 */
package hema.location;

import com.taobao.orange.OrangeConfig;

public class ComponentTrackConfig {
    public static boolean isComponentTrackEnabled() {
        return "true".equals(OrangeConfig.getInstance().getConfig("hema_applink", "component_track_enabled", "true"));
    }
}
