package hema.location;

/** The remote switch of the order list's often-bought block (hema_order / enableOftenBuy, on by default). */
public final class OftenBuySwitch {
    private OftenBuySwitch() {
    }

    public static boolean isDisabled() {
        return !Boolean.parseBoolean(ConfigCenter.getConfig("hema_order", "enableOftenBuy", "true"));
    }
}
