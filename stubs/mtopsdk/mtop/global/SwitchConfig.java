// Stand-in for the network gateway's transport switches; the settings are only kept.
package mtopsdk.mtop.global;

/**
 * Stub keeps switches unread; real SDK switches steer its transport.
 */
public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();
    private boolean globalSpdySwitchOpen = true;
    private boolean globalSpdySslSwitchOpen = true;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public SwitchConfig setGlobalSpdySwitchOpen(boolean open) {
        this.globalSpdySwitchOpen = open;
        return this;
    }

    public SwitchConfig setGlobalSpdySslSwitchOpen(boolean open) {
        this.globalSpdySslSwitchOpen = open;
        return this;
    }
}
