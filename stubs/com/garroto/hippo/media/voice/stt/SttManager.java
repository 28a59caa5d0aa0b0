// Stand-in for the speech-to-text engine behind the app's SttManager (a device speech SDK that
// can't be had here). Recognition "hears" the text the run's setting retail.voice.text gives:
// start() reports speech start, the text as a partial and then a final result; with no text set
// it reports an error (nothing recognised). Results arrive on the main looper.
package com.garroto.hippo.media.voice.stt;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class SttManager {

    /** Error code of a recognition that heard nothing. */
    public static final int ERROR_NO_RESULT = 1;

    public interface SttCallback {
        void onInitFailed();

        void onVadStart();

        void onPartialResult(String text);

        void onFinalResult(String text);

        void onError(int errorCode);
    }

    private static final SttManager INSTANCE = new SttManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SttCallback callback;

    public static SttManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(SttCallback callback) {
        this.callback = callback;
    }

    /** Starts one recognition. */
    public void start() {
        final SttCallback target = callback;
        if (target == null) {
            return;
        }
        final String heard = System.getProperty("retail.voice.text");
        handler.post(() -> {
            if (target != callback) {
                return;
            }
            if (TextUtils.isEmpty(heard)) {
                target.onError(ERROR_NO_RESULT);
                return;
            }
            target.onVadStart();
            target.onPartialResult(heard);
            target.onFinalResult(heard);
        });
    }

    /** Stops recognition; nothing more is reported to the last callback. */
    public synchronized void destroy() {
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }
}
