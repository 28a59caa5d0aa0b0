/*
 * Tests AnrSlotStore, which keeps ANR records as pending_main_N.json files in a cache folder,
 * using JUnit's temporary folder. Each store gets an app version and the fixed clock NOW, so a new
 * store on the same folder acts as a restart. Such a store returns that version's records younger
 * than the age limit, removes older ones from disk, and returns none after a version change. Other
 * cases check the cap of eight slots, that a slot path which cannot be read still counts as taken,
 * and how buildBizErrorModule fills its arguments for pending and diagnosis records.
 */
package com.garroto.hippo.launcher.init.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AnrSlotStoreTest {

    /**
     * A fixed clock makes record ages exact: NOW - 1000 is one second old, and 15 days back is
     * past the 14-day limit.
     */
    private static final long NOW = 1_700_000_000_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static ANRCanaryBizErrorModel model(int pid, long anrTime, String appVersion) {
        ANRCanaryBizErrorModel model = new ANRCanaryBizErrorModel();
        model.processName = "com.quadaren.txd.retail";
        model.pid = pid;
        model.anrTime = anrTime;
        model.eventId = ANRCanaryBizErrorModel.buildEventId(model.processName, pid, anrTime);
        model.appVersion = appVersion;
        model.anrInfoJson = "{\"anrTime\":" + anrTime + "}";
        return model;
    }

    /**
     * An empty anonymous SlotOwner, so only its inherited behaviour applies.
     */
    private AnrSlotStore store(File dir, String appVersion) {
        return new AnrSlotStore(new AnrFileCache(dir), new AnrSlotStore.SlotOwner() {
        }, appVersion, NOW);
    }

    @Test
    public void storedReportsSurviveARestartOfTheSameVersionOnly() throws Exception {
        File dir = folder.newFolder("ANRCanary");
        AnrSlotStore first = store(dir, "1.5.0");
        assertFalse(first.hasAnySlot());
        // The first record takes slot 0.
        assertTrue(first.addModel(model(11, NOW - 1000, "1.5.0")));
        // The same eventId again is refused as a duplicate.
        assertFalse(first.addModel(model(11, NOW - 1000, "1.5.0")));
        // A record from another app version is refused.
        assertFalse(first.addModel(model(12, NOW - 1000, "1.4.0")));
        ANRCanaryBizErrorModel old = model(13, NOW - 15L * 24 * 3600 * 1000, "1.5.0");
        // The 15-day-old record is still accepted and stored in slot 1; it is dropped when the
        // restarted store reads it.
        assertTrue(first.addModel(old));
        assertTrue(new File(dir, "pending_main_0.json").isFile());

        AnrSlotStore restarted = store(dir, "1.5.0");
        assertTrue(restarted.hasAnySlot());
        // Only the one-second-old record comes back.
        List<ANRCanaryBizErrorModel> models = restarted.getValidModels();
        assertEquals(1, models.size());
        assertEquals("com.quadaren.txd.retail:11:" + (NOW - 1000), models.get(0).eventId);
        // The record older than 14 days was cleared from its slot.
        assertFalse(new File(dir, "pending_main_1.json").exists());

        ANRCanaryBizErrorModel confirmed = models.get(0);
        confirmed.state = ANRCanaryBizErrorModel.STATE_CONFIRMED;
        // replaceModel rewrites the slot file, so a fresh store reads the confirmed state.
        assertTrue(restarted.replaceModel(confirmed));
        assertEquals("confirmed", store(dir, "1.5.0").getValidModels().get(0).state);
        // removeSlot deletes that record's file.
        assertTrue(restarted.removeSlot(confirmed.eventId));
        assertFalse(new File(dir, "pending_main_0.json").exists());

        // After an update the stored report is dropped.
        assertTrue(restarted.addModel(model(14, NOW - 10, "1.5.0")));
        // The same folder read with version 1.6.0 yields no records.
        assertTrue(store(dir, "1.6.0").getValidModels().isEmpty());
    }

    @Test
    public void eightSlotsAtMostAndUnreadableSlotsStayTaken() throws Exception {
        File dir = folder.newFolder("full");
        AnrSlotStore store = store(dir, "1.5.0");
        // Eight records fill slots 0 to 7, and the ninth is refused.
        for (int i = 0; i < 8; i++) {
            assertTrue(store.addModel(model(100 + i, NOW - i, "1.5.0")));
        }
        assertFalse(store.addModel(model(200, NOW, "1.5.0")));

        File unreadable = folder.newFolder("unreadable");
        // A directory where slot 3's file should be cannot be read as a record, yet it keeps that
        // slot, so only seven new records fit.
        assertTrue(new File(unreadable, "pending_main_3.json").mkdir());
        AnrSlotStore withBadSlot = store(unreadable, "1.5.0");
        assertTrue(withBadSlot.hasAnySlot());
        for (int i = 0; i < 7; i++) {
            assertTrue(withBadSlot.addModel(model(300 + i, NOW, "1.5.0")));
        }
        assertFalse(withBadSlot.addModel(model(400, NOW, "1.5.0")));
    }

    @Test
    public void reportArgumentsDependOnTheRecordState() {
        ANRCanaryBizErrorModel pending = model(21, NOW, "1.5.0");
        pending.exceptionCode = "HugeTask: x";
        // With true, field f is foreground; a pending record puts its appVersion in the arguments
        // and leaves recoveryAppVersion unset.
        BizErrorModule module = pending.buildBizErrorModule(true);
        assertEquals("HA_ANR_INFO", module.a);
        assertEquals("sync", module.g);
        assertEquals("foreground", module.f);
        assertEquals("1.5.0", module.i.get("appVersion"));
        assertNull(module.i.get("recoveryAppVersion"));

        ANRCanaryBizErrorModel diagnosis = model(22, NOW, "1.5.0");
        diagnosis.state = ANRCanaryBizErrorModel.STATE_DIAGNOSIS;
        diagnosis.isBackground = true;
        diagnosis.exitInfoJson = "{\"exitPid\":22}";
        // For a diagnosis record built with false, appVersion is empty, the version moves to
        // recoveryAppVersion, exitInfoJson is parsed into a map, and anrTime is passed through
        // unchanged.
        Map<String, Object> args = diagnosis.buildBizErrorModule(false).i;
        assertEquals("", args.get("appVersion"));
        assertEquals("1.5.0", args.get("recoveryAppVersion"));
        assertEquals(22, ((Map<?, ?>) args.get("exitInfo")).get("exitPid"));
        assertEquals(NOW, args.get("anrTime"));
    }
}
