/*
 * Reads the remote switch kmp_popup_enabled from namespace hema_growth through Orange config and
 * exposes it through a lazily created singleton.
 */
package hema.location;

import com.taobao.orange.OrangeConfig;

public class KmpSwitch {

    private static volatile KmpSwitch sInstance;

    private KmpSwitch() {}

    public static KmpSwitch getInstance() {
        if (sInstance == null) {
            synchronized (KmpSwitch.class) {
                if (sInstance == null) {
                    sInstance = new KmpSwitch();
                }
            }
        }
        return sInstance;
    }

    /**
     * A missing key defaults to "true". The comparison ignores case, so "TRUE" also enables. Any
     * other value, or any exception, means disabled.
     */
    public boolean isKmpPopupEnabled() {
        try {
            String value = OrangeConfig.getInstance().getConfig(
                    "hema_growth", "kmp_popup_enabled", "true");
            return "true".equalsIgnoreCase(value);
        } catch (Exception e) {
            return false;
        }
    }
}
