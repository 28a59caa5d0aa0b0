package com.garroto.hippo.makeup;

import android.app.Activity;

/**
 * 凑单面板服务。
 */
public interface IMakeupProvider {

    void dismissPanel();

    /** Opens the exchange page the checkout's component describes (its config as JSON text). */
    void openExchangePage(Activity activity, String config, int requestCode);

    default void dismiss() {
        dismissPanel();
    }
}
