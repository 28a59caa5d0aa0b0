package com.garroto.hippo.launcher.init.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.garroto.hippo.launcher.init.LaunchInitManager;
import com.quadaren.txd.retail.BuildConfig;
import com.taobao.orange.OrangeConfig;

import hema.location.AnrMonitor;
import hema.location.RemoteConfig2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The ANR monitor's start switch (txd_startup_opt/enable_anr_canary_init): the config sync of a
 * start (after the privacy agreement) writes it to the preferences, and the next start reads it and
 * runs the ANR tasks. The test is that next start, in a sandbox of its own (a package of its own to instrument, which has no
 * classes) so the app's classes load afresh as in a new process; the Application is made once the
 * data the previous start left is in place.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = "com.garroto.hippo.launcher.init.anr.nextstart")
public class AnrStartSwitchTest {

    private static <T> T await(Callable<T> check) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        T value = check.call();
        while ((value == null || Boolean.FALSE.equals(value)) && System.currentTimeMillis() < deadline) {
            // delayed init steps wait on the clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            value = check.call();
        }
        return value;
    }

    @Test
    public void theSyncedSwitchStartsTheAnrTasksAndAConfigChangeIsKeptForTheNextStart() throws Exception {
        Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(BuildConfig.APPLICATION_ID + "-dataDir");
        Path prefs = Files.createDirectories(dataDir.resolve("shared_prefs"));
        Files.write(prefs.resolve("sp_txd_startup_opt.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <boolean name=\"enable_anr_canary_init\" value=\"true\" />\n</map>\n")
                .getBytes(StandardCharsets.UTF_8));
        // the privacy agreement, accepted at that start: the async init batch with its config sync runs after it
        Files.write(prefs.resolve("launcher.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <boolean name=\"agreement_confirm\" value=\"true\" />\n</map>\n")
                .getBytes(StandardCharsets.UTF_8));
        // The crash reporter, which the ANR task follows, waits for its out-of-APK native library:
        // any loadable library stands in for it.
        Path remoteSo = Files.createDirectories(dataDir.resolve("files").resolve("remote_so"));
        Files.copy(Paths.get(System.getProperty("java.home"), "lib", "libsyslookup.so"), remoteSo.resolve("libcrashsdk.so"));

        Application app = RuntimeEnvironment.getApplication();

        assertTrue(RemoteConfig2.isAnrCanaryInitEnabled());
        assertNotNull(LaunchInitManager.getInstance().getTask("InitANRCanary"));
        assertTrue(await(AnrMonitor::isInitialized));

        // The start's config sync listens to the namespace: a change is stored for the next start.
        OrangeConfig.getInstance().updateConfig("txd_startup_opt", "enable_anr_canary_init", "false");
        try {
            assertEquals(Boolean.FALSE, await(() -> app.getSharedPreferences("sp_txd_startup_opt", Context.MODE_PRIVATE)
                    .getBoolean("enable_anr_canary_init", true) ? null : Boolean.FALSE));
        } finally {
            // the config centre stand-in keeps its values for the next test
            OrangeConfig.getInstance().updateConfig("txd_startup_opt", "enable_anr_canary_init", null);
        }
    }
}
