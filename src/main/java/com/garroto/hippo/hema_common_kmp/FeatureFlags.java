package com.garroto.hippo.hema_common_kmp;

/** A switch of shared code's order pages: on, the refund flow leaves the order popup as it is when it opens a page. */
public final class FeatureFlags {
    public static final FeatureFlags instance = new FeatureFlags();
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
