package hema.location;

/** The detail page's MPU tab as the page reaches it: which tab shows, and switching it. */
public interface MpuTabHost {
    boolean isCombinationSelected();

    void switchTab(int tab);
}
