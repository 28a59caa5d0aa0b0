/*
 * Drives the location flow end to end under Robolectric. setUp writes JSON answers into a
 * temporary folder, puts its path in the retail.mtop.answers property, fixes a position in
 * retail.location, and turns on location permission and GPS. Two tests start the flow, either from
 * the registered ILocationProvider or from the foreground refresh controller. Each waits on
 * AwaitWork until shop ids appear, then idles the main looper so the location-finish broadcast
 * reaches the receiver from listenForFinish. Two more tests call LocationProvider.setAddress
 * directly, and tearDown clears both properties and the address cache so no test sees another's
 * address or answers.
 */
package com.garroto.hippo.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.taobao.login4android.Login;

import hema.location.AddressSaveListener;
import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.LocationServiceLocator;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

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
import java.util.ArrayList;
import java.util.List;

/**
 * Location and shop decision at start: the registered location provider locates,
 * the fix is decided for the main page and by its geocode, the address cache publishes the address
 * (the location-finish broadcast) and the provider answers the shops of the chosen address; a return
 * to the foreground without an address runs the whole flow again.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Grants both location permissions and enables the GPS provider on the shadow
        // LocationManager before any test starts locating.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // answers holds the JSON files. answer writes the default decision, road 1 and shop 101,
        // and the properties are set only once those files exist.
        answers = folder.newFolder("answers");
        answer("Test Road 1", "101");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        System.setProperty("retail.location", "31.2,121.4");
    }

    private File answers;

    /** The main decision and the decision by geocode both answer this address, served by one shop group. */
    private void answer(String road, String shopIds) throws Exception {
        // For answer("Test Road 1", "101") the body has addrDetail Test Road 1, and shopIds 101
        // and locationIds L101 in the one group g1. geoCode and cityCode stay fixed whatever the
        // arguments.
        String decided = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"userAddress\":{\"addreid\":\"0\",\"geoCode\":\"121.4,31.2\","
                + "\"addrDetail\":\"" + road + "\",\"cityCode\":\"310100\"},\"groupList\":[{\"groupId\":\"g1\",\"bizGroupType\":\"1\","
                + "\"shopIds\":\"" + shopIds + "\",\"locationIds\":\"L" + shopIds + "\"}]}}";
        // The same body goes to both decide APIs, e.g.
        // mtop.wdk.lbs.location.shopdecideapi.decideformain.hmtxd_1.0.json, so whichever of the
        // two the flow calls gets the same result. A second call overwrites both files.
        for (String api : new String[]{"decideformain", "decidebygeocode"}) {
            Files.write(new File(answers, "mtop.wdk.lbs.location.shopdecideapi." + api + ".hmtxd_1.0.json").toPath(),
                    decided.getBytes(StandardCharsets.UTF_8));
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.location");
        // Clearing the address cache leaves the next test with no address, which the foreground
        // test needs.
        com.garroto.hippo.hema_location_kmp.service.cache.AddressCache.Companion.getInstance().clear();
    }

    /** Collects the types of the successful location-finish broadcasts. */
    private static BroadcastReceiver listenForFinish(Application app, List<String> types) {
        BroadcastReceiver finish = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing result extra reads as false, so only broadcasts flagged successful
                // record their type.
                if (intent.getBooleanExtra("result", false)) types.add(intent.getStringExtra("type"));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(finish, new IntentFilter("com.garroto.hippo.location.finish"));
        return finish;
    }

    @Test
    public void startLocationDecidesTheShopsAndBroadcastsTheAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ServiceHub.init runs before the lookup, and the test needs it to have registered an
        // ILocationProvider, as the assertNotNull checks.
        new ServiceHub().init(app, null);
        ILocationProvider provider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        assertNotNull(provider);
        final List<String> types = new ArrayList<>();
        BroadcastReceiver finish = listenForFinish(app, types);

        provider.startLocation();
        // Waits until the provider reports shop 101 from the answer, then runs the main looper's
        // pending tasks. LocalBroadcastManager delivers on the main thread, so the receiver would
        // not yet have run without that idle.
        AwaitWork.until(() -> "101".equals(provider.getShopIds()));
        ShadowLooper.idleMainLooper();

        assertEquals("101", provider.getShopIds());
        assertEquals("Test Road 1", provider.getCurrentAddress().addrDetail);
        // getStreetName is expected to return the answer's geoCode string, not the road text.
        assertEquals("121.4,31.2", provider.getStreetName());
        // The receiver is removed before the last assertion, so it stays registered for no later
        // test even when that assertion fails.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(finish);
        assertEquals(true, types.contains("addr"));
    }

    @Test
    public void setAddressWithAnEmptyContactFailsWithTheValidatorsMessage() {
        // No linkMan is set while name, detail and phone are, so the contact check is the one that
        // fails. Nothing is awaited, so the listener must be called before setAddress returns.
        LocationProvider provider = new LocationProvider();
        AddressModel address = new AddressModel();
        address.addreid = 7L;
        address.addrName = "Home";
        address.addrDetail = "Test Road 1";
        address.linkPhone = "13800000000";
        // Slot 0 takes the error code, or "saved" if onSaved runs, which would fail the first
        // assertion. Slot 1 takes the message.
        final String[] error = new String[2];
        provider.setAddress(address, false, new AddressSaveListener() {
            @Override
            public void onSaved(AddressModel model) {
                error[0] = "saved";
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                error[0] = errorCode;
                error[1] = errorMsg;
            }
        });

        assertEquals("LINK_MAN_EMPTY", error[0]);
        assertEquals("联系人至少请输入1个字", error[1]);
    }

    /** A new address typed in by a signed-in user is saved at once and answered with the server's id. */
    @Test
    public void aNewAddressOfASignedInUserIsSaved() throws Exception {
        // Sets user 1001 and signs in. The finally block clears the user and signs out, so later
        // tests start signed out.
        System.setProperty("retail.account.userId", "1001");
        try {
            Login.login(false, null);
            // The save answer carries the new id as the string "8001", and the assertion expects
            // it as addreid 8001L on the model passed to onSaved.
            Files.write(new File(answers, "mtop.wdk.lbs.location.useraddresswriteapi.saveuseraddress.hmtxd_1.0.json").toPath(),
                    "{\"data\":{\"result\":\"8001\"}}".getBytes(StandardCharsets.UTF_8));
            AddressModel address = new AddressModel();
            address.linkMan = "Ann";
            address.linkPhone = "13800000000";
            address.addrName = "Home";
            address.addrDetail = "Test Road 1";
            address.poiUid = "p1";
            address.poiAddress = "Test Road";
            address.geoCode = "121.4,31.2";
            final AddressModel[] saved = new AddressModel[1];
            new LocationProvider().setAddress(address, false, new AddressSaveListener() {
                @Override
                public void onSaved(AddressModel model) {
                    saved[0] = model;
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                }
            });
            // onError is empty, so a failed save leaves saved[0] null and fails assertNotNull
            // after AwaitWork.settle.
            AwaitWork.settle();

            assertNotNull(saved[0]);
            assertEquals(8001L, saved[0].addreid);
        } finally {
            System.clearProperty("retail.account.userId");
            Login.logout(null);
        }
    }

    /** At start the first decision may come from the foreground refresh: it too reaches the location-finish broadcast. */
    @Test
    public void returnToForegroundWithoutAnAddressLocatesAndDecidesAgain() throws Exception {
        // Overwrites setUp's answers with road 2 and shop 102, so a shop id of 102 can only come
        // from this run.
        answer("Test Road 2", "102");
        Application app = RuntimeEnvironment.getApplication();
        final List<String> types = new ArrayList<>();
        BroadcastReceiver finish = listenForFinish(app, types);

        // What ActivityStack's foreground event runs (its started-activity count is shared by every test here).
        LocationServiceLocator.Companion.getInstance().createServiceContainer().getForegroundRefreshController().execute();
        // No ServiceHub is set up in this test, so the result is read from LocationManager2
        // instead of from a provider.
        AwaitWork.until(() -> "102".equals(hema.location.LocationManager2.INSTANCE.getShopIdsByUserAddr()));

        assertEquals("102", hema.location.LocationManager2.INSTANCE.getShopIdsByUserAddr());
        // L102 is the locationIds the answer builds from the shop id 102.
        assertEquals("L102", hema.location.LocationManager2.INSTANCE.getLocationIdsByUserAddr());
        ShadowLooper.idleMainLooper();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(finish);
        assertEquals(true, types.contains("addr"));
    }
}
