/*
 * Wraps the shared speech engine singleton for one hold-to-talk session at a time. The listening
 * flag gates every engine event and every way of ending, so the callback sees at most one end:
 * onResult, onEnd or onError.
 */
package com.garroto.hippo.search.voice;

import android.content.Context;

import com.garroto.hippo.media.voice.stt.SttManager;

/**
 * Hold-to-talk speech input over the speech engine: start() listens, stop() hands the recognised
 * text to the callback, cancel() drops it. Engine errors end the input with onError.
 */
public class VoiceRecognizer {

    public interface Callback {
        void onStart();

        void onPartialResult(String content);

        void onResult(String content);

        void onEnd();

        void onError(String error);
    }

    private final Callback callback;
    private String recognised;
    /**
     * True from start() until the first stop, cancel, error or destroy; engine events that arrive
     * after that are ignored.
     */
    private boolean listening;

    public VoiceRecognizer(Context context, Callback callback) {
        this.callback = callback;
    }

    public void start() {
        // Clears the last session's text, so a stop before any partial or final result hands null
        // to onResult.
        recognised = null;
        listening = true;
        // The callback is registered before the engine starts, so no early event is missed; it
        // replaces whatever callback the singleton held.
        SttManager.getInstance().setCallback(new SttManager.SttCallback() {
            @Override
            public void onInitFailed() {
                finishWithError("init failed");
            }

            @Override
            public void onVadStart() {
                if (listening) {
                    callback.onStart();
                }
            }

            @Override
            public void onPartialResult(String text) {
                if (listening) {
                    recognised = text;
                    callback.onPartialResult(text);
                }
            }

            // A final result only updates the stored text; the callback learns of it through
            // stop().
            @Override
            public void onFinalResult(String text) {
                if (listening) {
                    recognised = text;
                }
            }

            @Override
            public void onError(int errorCode) {
                // Engine errors and init failures both end through finishWithError, which does
                // nothing once listening is false.
                finishWithError("error " + errorCode);
            }
        });
        SttManager.getInstance().start();
    }

    /** The user let go: the text heard so far is the result. */
    public void stop() {
        if (!listening) {
            return;
        }
        listening = false;
        SttManager.getInstance().destroy();
        callback.onResult(recognised);
    }

    /** The user slid away: nothing is sent. */
    public void cancel() {
        if (!listening) {
            return;
        }
        listening = false;
        SttManager.getInstance().destroy();
        callback.onEnd();
    }

    /**
     * Ends the session without calling the callback, unlike stop and cancel.
     */
    public void destroy() {
        listening = false;
        SttManager.getInstance().destroy();
    }

    private void finishWithError(String error) {
        if (!listening) {
            return;
        }
        listening = false;
        SttManager.getInstance().destroy();
        callback.onError(error);
    }
}
