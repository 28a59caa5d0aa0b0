package com.garroto.hippo.nav;

import android.content.Intent;

/**
 * A NavCallback for the end of the preprocessor chain: onProceed when every preprocessor let the
 * page through, onIntercepted when one took it over.
 */
public interface NavChainCallback extends NavCallback {

    void onProceed(Intent intent);

    void onIntercepted(Intent intent);

    @Override
    default void onSuccess(Intent intent) {
        onProceed(intent);
    }

    @Override
    default void onFallback(Intent intent) {
        onIntercepted(intent);
    }
}
