// Stand-in for androidx.activity.OnBackPressedCallback: a back-press handler that can be enabled and removed.
package androidx.activity;

import java.util.ArrayList;
import java.util.List;

public abstract class OnBackPressedCallback {
    private boolean enabled;
    final List<OnBackPressedDispatcher> dispatchers = new ArrayList<>();

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void remove() {
        for (OnBackPressedDispatcher dispatcher : new ArrayList<>(dispatchers)) {
            dispatcher.removeCallback(this);
        }
    }

    public abstract void handleOnBackPressed();
}
