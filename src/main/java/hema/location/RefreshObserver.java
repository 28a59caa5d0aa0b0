package hema.location;

/**
 * Refresh listeners of the home page.
 */
public final class RefreshObserver {
    private RefreshObserver() {
    }

    /**
     * Called each time the page shows again, when what it shows is brought up to date.
     */
    public abstract static class Callback extends PageLifecycleListener {
        public void onRefreshed() {
        }

        @Override
        public void onAppear() {
            onRefreshed();
        }
    }
}
