package com.garroto.hippo.hema_common_kmp;

/** Opens an app URL from Java code of the KMP parts, through NavBridge's navigation service. */
public final class Navigator {
    public static final Navigator instance = new Navigator();

    private Navigator() {
    }

    public void openUrl(String url) {
        NavBridgeKt.getNavigationService().open(url);
    }
}
