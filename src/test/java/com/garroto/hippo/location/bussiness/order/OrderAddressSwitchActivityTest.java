/*
 * Tests the checkout address picker, driving the page through its web-style route with canned
 * request answers read from a temporary folder. Each test writes an answer file, names the folder
 * through the "retail.mtop.answers" system property, and then opens the page with open(). setUp
 * signs in a user before each test, and tearDown undoes the sign-in and the properties. One test
 * picks an in-range address and checks the result handed back. The other sends no answer and
 * checks the empty state.
 */
package com.garroto.hippo.location.bussiness.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.base.mtop.model.location.AddressModel;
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
 * Checkout address picker: /switchorderaddress lists the addresses in the
 * checkout's range, a header, those out of it; the chosen one goes back to checkout as
 * "addressModel"; without an answer the page shows its empty state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderAddressSwitchActivityTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so answer files never
     * carry from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // System properties are JVM-wide and outlive a single test, which is why tearDown clears
        // each one it sets here.
        System.setProperty("retail.account.userId", "1001");
        Login.login(true, null);
    }

    @After
    public void tearDown() {
        // Without this, a later test that writes no answer would still read the folder from an
        // earlier test.
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    private OrderAddressSwitchActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        // The query carries shopIds=201 and fromOrder=true. The assertion below proves that the
        // route resolves to OrderAddressSwitchActivity rather than to some other page.
        NavBuilder.from(app).openString("https://h5.retail.example/switchorderaddress?shopIds=201&fromOrder=true");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderAddressSwitchActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric's setup() runs create, start and resume on the page, using the intent the
        // router fired as the page's own intent.
        OrderAddressSwitchActivity activity = Robolectric.buildActivity(OrderAddressSwitchActivity.class, started).setup().get();
        // Gives pending background work up to a second to finish, so the list or the empty state
        // is in place before the views are read.
        AwaitWork.settleOver(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void theChosenInScopeAddressGoesBackToCheckout() throws Exception {
        File answers = folder.newFolder("answers");
        // The file name is the API name plus "_1.0.json". The answer holds one in-range address
        // (addreid 12) and one out-of-range address (addreid 13).
        Files.write(new File(answers, "mtop.wdk.lbs.location.useraddressreadapi.getalladdress.hmtxd_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                        + "\"inScopeAddressList\":[{\"addreid\":\"12\",\"linkMan\":\"Bob\",\"linkPhone\":\"13800000002\",\"addrDetail\":\"Test Road 9\",\"addrName\":\"Room 5\"}],"
                        + "\"outScopeAddressList\":[{\"addreid\":\"13\",\"linkMan\":\"Ann\",\"linkPhone\":\"13800000001\",\"addrDetail\":\"Far Road 1\",\"addrName\":\"Room 2\"}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        // This must be set before open(), because the page asks for its addresses as soon as it
        // starts.
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        OrderAddressSwitchActivity activity = open();

        RecyclerView list = activity.findViewById(R.id.address_mylist);
        // Three rows are expected: the one in-range address, the header row, then the one
        // out-of-range address.
        assertEquals(3, list.getChildCount());
        // Index 1 is the header that separates the two groups, shown as a plain TextView.
        assertEquals(activity.getString(R.string.hm_address_not_support), ((TextView) list.getChildAt(1)).getText().toString());

        // Row 0 is the in-range address, "Test Road 9".
        list.getChildAt(0).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Test Road 9", ((AddressModel) result.getSerializableExtra("addressModel")).addrDetail);
        // The default of -1 makes a missing extra fail here, instead of passing as 0.
        assertEquals(0, result.getIntExtra("changeAddrResult", -1));
    }

    @Test
    public void withoutAnAnswerThePageShowsItsEmptyState() {
        // No answer file and no answers property, so the address request gets no answer.
        OrderAddressSwitchActivity activity = open();

        assertEquals(View.GONE, activity.findViewById(R.id.address_mylist).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mine_address_container_login_nodata).getVisibility());
    }
}
