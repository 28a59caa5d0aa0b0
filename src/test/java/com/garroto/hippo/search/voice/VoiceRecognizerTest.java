/*
 * These tests drive VoiceRecognizer with a callback that records each event as a string, in order.
 * The heard text is set through the retail.voice.text system property. After start() the main
 * looper is idled so posted work runs before stop() or cancel(). One test expects stop() to
 * deliver the text and cancel() to end without a result; the other expects stop() with no text set
 * to report only an error.
 */
package com.garroto.hippo.search.voice;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Hold-to-talk input: letting go sends what was heard, sliding away or hearing nothing sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecognizerTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    private VoiceRecognizer recognizer() {
        return new VoiceRecognizer(RuntimeEnvironment.getApplication(), new VoiceRecognizer.Callback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onPartialResult(String content) {
            }

            @Override
            public void onResult(String content) {
                events.add("result:" + content);
            }

            @Override
            public void onEnd() {
                events.add("end");
            }

            @Override
            public void onError(String error) {
                events.add("error");
            }
        });
    }

    @After
    public void clearSetting() {
        // Cleared after each test so the nothing-heard test runs with no text set.
        System.clearProperty("retail.voice.text");
    }

    @Test
    public void lettingGoSendsTheHeardTextAndSlidingAwaySendsNothing() {
        System.setProperty("retail.voice.text", "milk");
        VoiceRecognizer recognizer = recognizer();
        recognizer.start();
        shadowOf(Looper.getMainLooper()).idle();
        recognizer.stop();
        recognizer.start();
        shadowOf(Looper.getMainLooper()).idle();
        recognizer.cancel();
        // The second start, ended by cancel, yields start and end with no result in between.
        assertEquals(List.of("start", "result:milk", "start", "end"), events);
    }

    @Test
    public void nothingHeardEndsWithAnError() {
        VoiceRecognizer recognizer = recognizer();
        recognizer.start();
        shadowOf(Looper.getMainLooper()).idle();
        recognizer.stop();
        // Only error is expected here, with no start event before it.
        assertEquals(List.of("error"), events);
    }
}
