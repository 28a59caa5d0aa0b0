package com.garroto.hippo.homepage2.delegate;

import androidx.annotation.NonNull;

import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.uikit.HotWordSwitcherView;

/**
 * The search bar's hot words: they rotate only once the page has fresh data (setEnabled(true)).
 * The first commit names no source of hot words, so none is shown yet.
 */
public class HotWordDelegate {
    private final HomeContext homeContext;
    private Listener listener;
    private boolean enabled;

    public HotWordDelegate(HomeContext homeContext) {
        this.homeContext = homeContext;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled && !homeContext.isActivityGone();
    }

    public interface Listener {
        void onHotWordChanged(@NonNull HotWordSwitcherView.HotWordBean bean);
    }
}
