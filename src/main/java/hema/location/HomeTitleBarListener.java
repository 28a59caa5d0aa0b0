/*
 * Bridges home page lifecycle to HomeTitleBar: attaches its cart listener on start, detaches it on
 * stop, and refreshes the badge on each resume.
 */
package hema.location;

public class HomeTitleBarListener extends HomeLifecycle.Listener {

    private final HomeTitleBar homeTitleBar;

    public HomeTitleBarListener(HomeTitleBar homeTitleBar) {
        this.homeTitleBar = homeTitleBar;
    }

    @Override
    public void onStart() {
        super.onStart();
        homeTitleBar.getCartProvider().addCartListener(homeTitleBar.getCartCallback());
    }

    @Override
    public void onStop() {
        super.onStop();
        homeTitleBar.getCartProvider().removeCartListener(homeTitleBar.getCartCallback());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up cart changes made while the listener was detached.
        homeTitleBar.refreshCartBadge();
    }
}
