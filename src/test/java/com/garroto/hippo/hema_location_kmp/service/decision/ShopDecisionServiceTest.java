/*
 * Runs LocationManager2.switchToPoi against answer files for the decide-by-geocode API and records
 * what the GeoDecisionCallback receives. When the answer lists two shop groups, onMultiServices
 * receives the group list and a DecisionChooseCallback. Choosing the second group then leads to
 * onDecideSuccess, and the user address's shop ids become that group's "202". Without an answer
 * file, the decision fails with the network error code and the shop ids stay empty. setUp and
 * tearDown share state through system properties and the AddressCache singleton, and both are
 * cleared around each test.
 */
package com.garroto.hippo.hema_location_kmp.service.decision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;

import hema.location.Action2;
import hema.location.AppContextHolder;
import hema.location.AwaitWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import kotlin.Unit;

/** The decision by POI: a POI served by several shop groups lets the page choose, and the chosen group is decided again. */
@RunWith(RobolectricTestRunner.class)
public class ShopDecisionServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File answers;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Grants both location permissions and enables the GPS provider on the shadow
        // LocationManager before any decision runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        System.setProperty("retail.location", "31.2,121.4");
        // an earlier test's decision may still be settling into the shared cache
        AwaitWork.settle();
        // The cache is cleared only after settling, so a late write from an earlier test cannot
        // land after the clear.
        com.garroto.hippo.hema_location_kmp.service.cache.AddressCache.Companion.getInstance().clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.location");
        com.garroto.hippo.hema_location_kmp.service.cache.AddressCache.Companion.getInstance().clear();
    }

    /**
     * Writes the answer file for an API with the version fixed at "1.0" and wraps the data in a
     * success envelope. For example, answer("x", "{}") writes x_1.0.json.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers, api + "_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds one group's JSON, where locationIds is "L" followed by the shop ids. For example,
     * group("g2", "2", "202") gives locationIds "L202".
     */
    private static String group(String id, String bizType, String shopIds) {
        return "{\"groupId\":\"" + id + "\",\"bizGroupType\":\"" + bizType + "\",\"shopIds\":\"" + shopIds
                + "\",\"locationIds\":\"L" + shopIds + "\"}";
    }

    /**
     * Adapts the supplier for AwaitWork.until, which blocks the test thread until the condition
     * holds.
     */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        AwaitWork.until(() -> done.getAsBoolean());
    }

    @Test
    public void poiServedBySeveralGroupsIsDecidedAgainForTheChosenGroup() throws Exception {
        answer("mtop.wdk.lbs.location.shopdecideapi.decidebygeocode.hmtxd",
                "{\"userAddress\":{\"geoCode\":\"120.1,30.2\"},\"groupList\":[" + group("g1", "1", "201") + "," + group("g2", "2", "202") + "]}");
        KPoi poi = new KPoi();
        poi.setPoiUid("poi-1");
        poi.setPoiName("Lake Park");
        // Single-slot arrays let the anonymous callback hand values back to the test thread.
        final List<?>[] offered = new List<?>[1];
        final DecisionChooseCallback[] chooser = new DecisionChooseCallback[1];
        final KShopDecideEntity[] decided = new KShopDecideEntity[1];

        hema.location.LocationManager2.INSTANCE.switchToPoi("120.1,30.2", null, poi, new GeoDecisionCallback() {
            @Override
            public void onDecideSuccess(KShopDecideEntity entity) {
                decided[0] = entity;
            }

            @Override
            public void onFailure(String code, String message) {
            }

            @Override
            public boolean onDecisionAction(KShopDecideEntity entity, String actionUrl, Action2<Unit> proceed) {
                return false;
            }

            @Override
            public boolean onMultiServices(KShopDecideEntity entity, List<KShopGroupEntity> groupList, String shopGroupType,
                                           DecisionChooseCallback chooseCallback) {
                offered[0] = groupList;
                chooser[0] = chooseCallback;
                // Returning true takes over the choice. The assert below shows that no success
                // arrives until onChoose is called.
                return true;
            }
        });
        runUntil(() -> chooser[0] != null);
        assertEquals(2, offered[0].size());
        assertNull(decided[0]);

        // Picks the second offered group, whose shop ids are "202", which makes the service decide
        // again for it.
        chooser[0].onChoose((KShopGroupEntity) offered[0].get(1));
        runUntil(() -> decided[0] != null);

        assertNotNull(decided[0]);
        // The shop ids come from the chosen group, not from the first group "201".
        assertEquals("202", hema.location.LocationManager2.INSTANCE.getShopIdsByUserAddr());
        assertEquals("poi-1", hema.location.LocationManager2.INSTANCE.getPoiUid());
    }

    @Test
    public void failedPoiDecisionReportsTheErrorAndKeepsTheAddress() throws Exception {
        final String[] failure = new String[1];
        // This test uses an empty KPoi and writes no answer file, so nothing answers the decision
        // request.
        hema.location.LocationManager2.INSTANCE.switchToPoi("120.1,30.2", null, new KPoi(), new GeoDecisionCallback() {
            @Override
            public void onDecideSuccess(KShopDecideEntity entity) {
                failure[0] = "success";
            }

            @Override
            public void onFailure(String code, String message) {
                failure[0] = code;
            }

            @Override
            public boolean onDecisionAction(KShopDecideEntity entity, String actionUrl, Action2<Unit> proceed) {
                return false;
            }

            @Override
            public boolean onMultiServices(KShopDecideEntity entity, List<KShopGroupEntity> groupList, String shopGroupType,
                                           DecisionChooseCallback chooseCallback) {
                return false;
            }
        });
        runUntil(() -> failure[0] != null);

        assertEquals("ANDROID_SYS_NETWORK_ERROR", failure[0]);
        // The result is an empty string, not null. The address keeps no shop ids, because setUp
        // cleared the cache and the failure stored none.
        assertEquals("", hema.location.LocationManager2.INSTANCE.getShopIdsByUserAddr());
    }
}
