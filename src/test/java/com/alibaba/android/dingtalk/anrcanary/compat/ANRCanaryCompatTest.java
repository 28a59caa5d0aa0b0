package com.alibaba.android.dingtalk.anrcanary.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ANRCanaryCompatTest {

    @Test
    public void stackTraceFixFallsBackWithoutItsLibraryAndAfterAnEarlierCrashMark() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File mark = FallbackFiles.getFallbackFile(context, "anr_canary_fallback_");
        FallbackFiles.fallbackCache.clear();
        mark.delete();
        // The native library is not there, so loading it fails and nothing is marked.
        FixGetStacktraceAbortResult noLibrary = ANRCanaryCompat.doFixGetStacktrace(context, null);
        assertEquals(FixGetStacktraceAbortResult.Type.LOAD_FAIL, noLibrary.getType());
        assertTrue(noLibrary.getType().isFail());
        assertFalse(mark.exists());

        // A caller that loaded the library itself goes on to the native call; it fails here and
        // the crash mark written before it is cleared again.
        FallbackFiles.fallbackCache.clear();
        FixGetStacktraceAbortResult callFailed = ANRCanaryCompat.doFixGetStacktrace(context, new CanaryOptions() {
        });
        assertEquals(FixGetStacktraceAbortResult.Type.EXE_FAIL, callFailed.getType());
        assertFalse(mark.exists());

        // A mark left by a process that died in the native call makes later starts skip the fix.
        assertTrue(FallbackFiles.markFallback(context, mark));
        FallbackFiles.fallbackCache.clear();
        assertEquals(FixGetStacktraceAbortResult.Type.FALLBACK,
                ANRCanaryCompat.doFixGetStacktrace(context, null).getType());
        assertTrue(mark.setLastModified(System.currentTimeMillis() - 9L * 24 * 3600 * 1000));
        FallbackFiles.fallbackCache.clear();
        assertEquals(FixGetStacktraceAbortResult.Type.LOAD_FAIL,
                ANRCanaryCompat.doFixGetStacktrace(context, null).getType());
        assertFalse(mark.exists());
    }
}
