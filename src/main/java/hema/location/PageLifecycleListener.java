package hema.location;

/**
 * Hears of the home page's lifecycle. Each method does nothing unless overridden.
 */
public abstract class PageLifecycleListener {
    public void onReady() {
    }

    public void onAppear() {
    }

    public void onResume() {
    }

    public void onDisappear() {
    }

    public void onDestroyed() {
    }
}
