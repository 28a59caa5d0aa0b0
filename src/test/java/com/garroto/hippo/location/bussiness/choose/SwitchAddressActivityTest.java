/*
 * Drives the address switcher and its list adapter under Robolectric. setUp signs in user 1001 and
 * writes a getalladdress answer holding one address, id 12, shown as the text "Test Road 9Room 5".
 * Tests that need a shop decision add a decidebyaddressid answer before calling open, which routes
 * /switchaddress through NavBuilder, checks the switcher is what started, builds it through resume
 * and settles pending work. find and addressRow locate the row, waitForDecision ends on a finish
 * or a toast, and the adapter tests compare followedRows, rebuilt from range notices alone, with
 * getItems. tearDown settles work first, then clears properties, sign-in and the address cache.
 */
package com.garroto.hippo.location.bussiness.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.bussiness.choose.adapter.MyAddressAdapter;
import com.garroto.hippo.nav.NavBuilder;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Choosing an address: /switchaddress lists the saved addresses the server
 * answers; tapping one decides its shops and closes the page; a decision the server refuses shows
 * its message and keeps the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchAddressActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public hema.location.RestoreProviders providers = new hema.location.RestoreProviders();

    private File answers;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        System.setProperty("retail.account.userId", "1001");
        Login.login(true, null);
        answers = folder.newFolder("answers");
        answer("mtop.wdk.lbs.location.useraddressreadapi.getalladdress.hmtxd", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"addressList\":["
                + "{\"addreid\":\"12\",\"linkMan\":\"Bob\",\"linkPhone\":\"13800000002\",\"addrDetail\":\"Test Road 9\",\"addrName\":\"Room 5\","
                + "\"geoCode\":\"121.4,31.2\",\"poiUid\":\"P9\",\"cityCode\":\"310100\"}]}}");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
    }

    private void answer(String api, String body) throws Exception {
        // Names the file after the API and version: getalladdress.hmtxd becomes
        // mtop.wdk.lbs.location.useraddressreadapi.getalladdress.hmtxd_1.0.json.
        Files.write(new File(answers, api + "_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // Settles pending work before the answers folder and user are cleared, so work a test
        // started still finishes with them in place.
        AwaitWork.settle();
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        System.clearProperty("retail.location");
        System.clearProperty("retail.location.cityCode");
        System.clearProperty("retail.location.city");
        Login.logout(null);
        com.garroto.hippo.hema_location_kmp.service.cache.AddressCache.Companion.getInstance().clear();
    }

    private SwitchAddressActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NavBuilder.from(app).openString("https://h5.retail.example/switchaddress");
        // The next intent the application started must name SwitchAddressActivity. Building from
        // that intent gives the activity whatever the route put in it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SwitchAddressActivity.class.getName(), started.getComponent().getClassName());
        SwitchAddressActivity activity = Robolectric.buildActivity(SwitchAddressActivity.class, started).setup().get();
        // setup() runs the activity through create, start and resume. Settling over five seconds
        // lets the address query fill the list before the test looks at views.
        AwaitWork.settleOver(Duration.ofSeconds(5));
        return activity;
    }

    /**
     * Depth-first search for the first TextView whose text contains the given text, checking a
     * view before its children, and returning null when none matches. The substring match lets
     * "Test Road 9Room 5" find the row text that joins detail and name.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the saved address (the list row holding its text). */
    private static View addressRow(SwitchAddressActivity activity) {
        View text = find(activity.getWindow().getDecorView(), "Test Road 9Room 5");
        View row = text;
        // Climbs from the text view to the ancestor whose parent is the RecyclerView, which is the
        // row itself. The address text must be on screen, since the climb starts from it.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private void waitForDecision(Activity activity) throws Exception {
        // A finish means the decision succeeded and a toast means it was refused. ShadowToast
        // reports null until a toast is shown, so either outcome ends the wait.
        AwaitWork.until(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void choosingASavedAddressDecidesItsShopsAndCloses() throws Exception {
        // The decision answer for address 12 puts shop 201 in group g1.
        answer("mtop.wdk.lbs.location.shopdecideapi.decidebyaddressid.hmtxd", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"userAddress\":"
                + "{\"addreid\":\"12\",\"geoCode\":\"121.4,31.2\",\"addrDetail\":\"Test Road 9\",\"cityCode\":\"310100\"},"
                + "\"groupList\":[{\"groupId\":\"g1\",\"bizGroupType\":\"1\",\"shopIds\":\"201\",\"locationIds\":\"L201\"}]}}");
        SwitchAddressActivity activity = open();

        addressRow(activity).performClick();
        waitForDecision(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Shop 201 comes from the decidebyaddressid answer, read from LocationManager2 after the
        // switcher closed.
        assertEquals("201", hema.location.LocationManager2.INSTANCE.getShopIdsByUserAddr());
    }

    @Test
    public void signedOutThePageAsksToSignInAndThenListsTheAddresses() throws Exception {
        // sign-in set up on this test's application, not on one an earlier test in this JVM made
        java.lang.reflect.Field initialized = com.garroto.hippo.base.login.HMLogin.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        com.garroto.hippo.base.login.HMLogin.init(RuntimeEnvironment.getApplication());
        // Signed out, the opened page must not list the address, although setUp wrote its answer.
        Login.logout(null);
        SwitchAddressActivity activity = open();
        assertEquals(null, find(activity.getWindow().getDecorView(), "Test Road 9Room 5"));
        View login = activity.findViewById(com.quadaren.txd.retail.R.id.btn_login);

        // The wait ends once the address text appears on this same page, which needs the sign-in
        // from the tap and then the list load to complete.
        login.performClick();
        AwaitWork.until(Duration.ofMillis(100), () -> find(activity.getWindow().getDecorView(), "Test Road 9Room 5") != null);

        assertTrue(find(activity.getWindow().getDecorView(), "Test Road 9Room 5") != null);
    }

    @Test
    public void aRefusedDecisionShowsTheMessageAndKeepsThePage() throws Exception {
        // The ret entry has the form code::message, and the toast asserted below is the part after
        // the "::".
        answer("mtop.wdk.lbs.location.shopdecideapi.decidebyaddressid.hmtxd", "{\"ret\":[\"FAIL_BIZ_OUT_OF_SERVICE::no shop serves this address\"],\"data\":{}}");
        SwitchAddressActivity activity = open();

        addressRow(activity).performClick();
        waitForDecision(activity);

        assertFalse(activity.isFinishing());
        assertEquals("no shop serves this address", ShadowToast.getTextOfLatestToast());
    }

    /** With a saved address but no location permission, the locate row offers the permission guide bubble. */
    @Test
    public void withASavedAddressButNoLocationPermissionTheGuideBubbleShows() throws Exception {
        answer("mtop.wdk.lbs.location.shopdecideapi.decidebyaddressid.hmtxd", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"userAddress\":"
                + "{\"addreid\":\"12\",\"geoCode\":\"121.4,31.2\",\"addrDetail\":\"Test Road 9\",\"cityCode\":\"310100\"},"
                + "\"groupList\":[{\"groupId\":\"g1\",\"bizGroupType\":\"1\",\"shopIds\":\"201\",\"locationIds\":\"L201\"}]}}");
        com.ali.adapt.api.ServiceLocator.getInstance().register(com.garroto.hippo.growth.IGrowthProvider.class, new com.garroto.hippo.growth.GrowthProviderImpl());
        // The first visit chooses address 12 so that a saved address exists, and the second visit
        // is the one checked. Unlike the city test, no location permission is granted here.
        SwitchAddressActivity first = open();
        addressRow(first).performClick();
        waitForDecision(first);

        SwitchAddressActivity activity = open();

        assertTrue(find(activity.getWindow().getDecorView(), "开启定位，获取附近地址") != null);
    }

    /** A list without the nearby section (its listener allows no relocating, no nearby place) gets no locate row. */
    @Test
    public void theLocateRowStaysOutOfAListWithoutTheNearbySection() {
        // With a null listener, showLocatingItem must leave the adapter with no rows at all.
        com.garroto.hippo.location.bussiness.choose.adapter.MyAddressAdapter adapter =
                new com.garroto.hippo.location.bussiness.choose.adapter.MyAddressAdapter(RuntimeEnvironment.getApplication(), Integer.MAX_VALUE, null);

        adapter.showLocatingItem();

        assertEquals(0, adapter.getItemCount());
    }

    /** The rows a list shows when it follows the adapter's notices alone, as a RecyclerView does. */
    private static List<Object> followedRows(MyAddressAdapter adapter) {
        // Copies the current rows, then applies each range notice to the copy: changed rows are
        // replaced, inserted rows added at their index and removed rows dropped. onChanged is not
        // followed, so a full refresh leaves the copy stale, and only exact range notices keep it
        // equal to getItems.
        List<Object> rows = new ArrayList<>(adapter.getItems());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                // Rows are read from getItems when the notice arrives, so the adapter must send
                // notices after its list has changed.
                for (int i = start; i < start + count; i++) rows.set(i, adapter.getItems().get(i));
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                for (int i = start; i < start + count; i++) rows.add(i, adapter.getItems().get(i));
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                // Removes at the same index count times, since each removal shifts later rows
                // down. Removing 2 rows from index 1 of [a, b, c, d] drops b, then c, leaving [a,
                // d].
                for (int i = 0; i < count; i++) rows.remove(start);
            }
        });
        return rows;
    }

    private static MyAddressAdapter emptyAdapter() {
        return new MyAddressAdapter(RuntimeEnvironment.getApplication(), Integer.MAX_VALUE, null);
    }

    /** Loading in an empty list inserts the header and the loading row. */
    @Test
    public void showingLoadingInAnEmptyListReportsItsRows() {
        MyAddressAdapter adapter = emptyAdapter();
        List<Object> rows = followedRows(adapter);

        adapter.showLoading();

        // Equal lists show the insert notices cover both the header and the loading row.
        assertEquals(adapter.getItems(), rows);
    }

    /** Hiding the loading row of a list without addresses removes it and the header. */
    @Test
    public void hidingLoadingReportsTheRowsRemoved() {
        MyAddressAdapter adapter = emptyAdapter();
        adapter.showLoading();
        // The follower is attached after showLoading, so only the notices from hiding are checked.
        List<Object> rows = followedRows(adapter);

        adapter.hideLoading();

        assertEquals(adapter.getItems(), rows);
    }

    /** Addresses set into an empty list, then fewer of them, are reported as the rows they add and remove. */
    @Test
    public void settingAddressesReportsTheRowsAddedAndRemoved() {
        MyAddressAdapter adapter = emptyAdapter();
        List<Object> rows = followedRows(adapter);

        // Two addresses go into an empty list, then one. The second comparison holds only if the
        // shrink is reported as removals and changes of exactly the right rows.
        adapter.setAddressList(Arrays.asList(new KAddressModel(), new KAddressModel()), null);
        assertEquals(adapter.getItems(), rows);
        adapter.setAddressList(Collections.singletonList(new KAddressModel()), null);
        assertEquals(adapter.getItems(), rows);
    }

    /** Nearby places set into a list of addresses add the nearby section below them. */
    @Test
    public void settingNearbyPlacesReportsTheSectionAdded() {
        MyAddressAdapter adapter = emptyAdapter();
        adapter.setAddressList(Collections.singletonList(new KAddressModel()), null);
        // Attached after the address is set, so only the nearby section's notices are tracked.
        List<Object> rows = followedRows(adapter);

        adapter.setNearbyPois(Arrays.asList(new KPoi(), new KPoi()));

        assertEquals(adapter.getItems(), rows);
    }

    /** The map entry opens the map page; the address it switches to closes the switcher as the other switch paths do. */
    @Test
    public void anAddressSwitchedOnTheMapClosesTheSwitcher() throws Exception {
        SwitchAddressActivity activity = open();

        // The map entry must start SwitchAddressMapActivity for a result. receiveResult then hands
        // RESULT_OK with no data back to the switcher.
        find(activity.getWindow().getDecorView(), "在地图上选择地址").performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.garroto.hippo.location.bussiness.search.SwitchAddressMapActivity.class.getName(), map.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(map.intent, Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Located in a city, the page shows the first places of that city (the POI search's first page) as nearby addresses. */
    @Test
    public void locatingShowsThePlacesOfTheCityNearby() throws Exception {
        // Only this test grants location permission and sets a position, city code 310100 and a
        // city, and it runs ActivityStack.init before the page opens. tearDown clears all three
        // properties.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("retail.location", "31.2,121.4");
        System.setProperty("retail.location.cityCode", "310100");
        System.setProperty("retail.location.city", "Shanghai");
        hema.location.ActivityStack.init(RuntimeEnvironment.getApplication());
        // The answer lists Far Mall first, with city code 110100 and other coordinates, then Park
        // A to Park D in 310100 at the set position.
        StringBuilder places = new StringBuilder("[{\"id\":\"x\",\"title\":\"Far Mall\",\"lat\":39.9,\"lng\":116.4,\"cityCode\":\"110100\"}");
        for (String name : new String[]{"Park A", "Park B", "Park C", "Park D"}) {
            places.append(",{\"id\":\"").append(name).append("\",\"title\":\"").append(name)
                    .append("\",\"lat\":31.2,\"lng\":121.4,\"cityCode\":\"310100\"}");
        }
        // The POI answer file has no _1.0 suffix, unlike the mtop answers, but sits in the same
        // folder.
        Files.write(new File(answers, "amap.poisearch.json").toPath(), places.append(']').toString().getBytes(StandardCharsets.UTF_8));

        SwitchAddressActivity activity = open();
        AwaitWork.until(Duration.ofMillis(100), () -> find(activity.getWindow().getDecorView(), "Park A") != null);

        View page = activity.getWindow().getDecorView();
        // the nearest place fills the locate row, the next one the nearby row
        assertTrue(find(page, "Park A") != null && find(page, "Park B") != null);
        // Far Mall is first in the answer yet absent, so the page does not simply show the
        // answer's first entries.
        assertEquals(null, find(page, "Far Mall"));
    }
}
