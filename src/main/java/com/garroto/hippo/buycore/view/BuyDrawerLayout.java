package com.garroto.hippo.buycore.view;

/** The checkout's bottom drawer that hosts a picker; its listener hears when it closes. */
public final class BuyDrawerLayout {
    private BuyDrawerLayout() {
    }

    public interface DrawerListener {
        void onDrawerClosed();
    }
}
