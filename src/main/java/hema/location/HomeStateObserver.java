package hema.location;

/**
 * State listeners of the home page's title bar.
 */
public final class HomeStateObserver {
    private HomeStateObserver() {
    }

    /**
     * An address change refreshes the location shown.
     */
    public abstract static class StateListener extends HomeStateListener {
        public abstract void onLocationRefresh();

        public abstract void onScrollEnabledChanged(boolean enabled);

        @Override
        public void onAddressChanged() {
            onLocationRefresh();
        }
    }
}
