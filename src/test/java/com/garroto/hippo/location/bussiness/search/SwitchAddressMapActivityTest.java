/*
 * Tests the map place picker as the new-address editor starts it. setUp signs in a user, answers
 * the shop-decision request and records a last device fix. openFromEditor then taps the editor's
 * place field and builds the map page from the intent that tap starts. One test answers the place
 * search and picks a result, expecting it back as a JSON "poiItem" extra. The other leaves the
 * search unanswered and expects the fail tip and an empty list.
 */
package com.garroto.hippo.location.bussiness.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.bussiness.edit.EditAddressActivity;
import com.garroto.hippo.location.bussiness.search.view.SearchInMapListView;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Picking a place on the map, as the new-address editor opens it (pick only): the
 * places around the map's centre are listed, the tapped one is checked by the shop decision and
 * handed back as "poiItem"; with no place found the page says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchAddressMapActivityTest {

    /**
     * A fresh answer folder for each test. Both the shop-decision answer and, when a test writes
     * one, the place-search answer go into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // A signed-in user is set before each test; tearDown removes it again along with the
        // answers property.
        System.setProperty("retail.account.userId", "1001");
        Login.login(true, null);
        File answers = folder.newFolder("answers");
        // The shop decision returns one group with shop 201. A tapped place is checked against
        // this decision before the page finishes.
        Files.write(new File(answers, "mtop.wdk.lbs.location.shopdecideapi.decidebygeocode.hmtxd_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"userAddress\":{\"addreid\":\"0\",\"cityCode\":\"310100\"},"
                        + "\"groupList\":[{\"groupId\":\"g1\",\"bizGroupType\":\"1\",\"shopIds\":\"201\",\"locationIds\":\"L201\"}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        // Set here in setUp, so the place search and the shop decision both read from the same
        // folder.
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        // The device's last fix, where the map opens for a new address.
        com.garroto.hippo.hema_location_kmp.service.cache.GeoCache.Companion.get().updateLocation(121.4737, 31.2304, 10f, "1");
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    /** The new-address editor's place field, then the map page it starts. */
    private SwitchAddressMapActivity openFromEditor() {
        // The editor is reached through its route first, so that the map page is started exactly
        // the way the editor starts it.
        Application app = RuntimeEnvironment.getApplication();
        NavBuilder.from(app).openString("https://h5.retail.example/addaddress");
        EditAddressActivity editor = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Tapping the address-detail field is what starts the map page. The next assertion checks
        // that it did.
        editor.findViewById(R.id.mine_edit_addressdetail).performClick();
        Intent map = shadowOf(editor).getNextStartedActivity();
        assertEquals(SwitchAddressMapActivity.class.getName(), map.getComponent().getClassName());
        SwitchAddressMapActivity activity = Robolectric.buildActivity(SwitchAddressMapActivity.class, map).setup().get();
        // Runs main-looper tasks posted within the next second, such as the search around the map
        // centre, before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void thePickedPlaceGoesBackToTheEditor() throws Exception {
        // The search answer goes next to the shop-decision answer and has no version suffix. It
        // has to exist before openFromEditor(), because the search runs when the page starts.
        File pois = new File(System.getProperty("retail.mtop.answers"), "amap.poisearch.json");
        // P1 lies about 0.0002° north of the fix set in setUp. P2, "Far Tower", lies about 0.27°
        // north and 0.43° east of it.
        Files.write(pois.toPath(), ("[{\"id\":\"P1\",\"title\":\"Garden Court\",\"snippet\":\"Test Road 3\",\"lat\":31.2306,\"lng\":121.4738},"
                + "{\"id\":\"P2\",\"title\":\"Far Tower\",\"snippet\":\"Far Road\",\"lat\":31.5,\"lng\":121.9}]").getBytes(StandardCharsets.UTF_8));
        SwitchAddressMapActivity activity = openFromEditor();

        SearchInMapListView list = activity.findViewById(R.id.chose_address_list);
        // Two places are answered but one is expected, so P2 must not appear in the list.
        assertEquals(1, list.getPoiList().size());
        list.getChildAt(0).performClick();
        // Finishing waits on the shop-decision check that follows the tap, so the test polls for
        // it instead of reading the result right away.
        AwaitWork.until(() -> activity.isFinishing());

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // "poiItem" is a JSON string rather than a parcel. Parsing it back shows that the title
        // became poiName and the id became poiUid.
        KPoi picked = JSON.parseObject(shadowOf(activity).getResultIntent().getStringExtra("poiItem"), KPoi.class);
        assertEquals("Garden Court", picked.getPoiName());
        assertEquals("P1", picked.getPoiUid());
    }

    @Test
    public void withNoPlaceFoundThePageSaysSo() {
        // No search answer is written for this test, so the search around the centre finds no
        // place.
        SwitchAddressMapActivity activity = openFromEditor();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_locate_fail_tip).getVisibility());
        assertEquals(0, ((SearchInMapListView) activity.findViewById(R.id.chose_address_list)).getPoiList().size());
    }
}
