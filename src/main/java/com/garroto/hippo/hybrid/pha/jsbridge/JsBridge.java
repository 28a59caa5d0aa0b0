package com.garroto.hippo.hybrid.pha.jsbridge;

import com.garroto.hippo.hybrid.pha.error.PHAErrorType;

/**
 * The bridge between a PHA page's script and the app.
 */
public interface JsBridge {

    /** The answer to one bridge call. */
    interface Callback {
        void onSuccess(Object result);

        void onError(PHAErrorType type, String message);
    }
}
