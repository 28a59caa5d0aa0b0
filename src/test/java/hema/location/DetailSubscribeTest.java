/*
 * Tests DetailSubscribeController without the full detail page. A DetailModelTest.Page fragment is
 * attached to a FragmentActivity, and the Footer stub records the listener and remind state that
 * the controller hands it. The controller is bound to both before onSubscribeClick gets a
 * DetailFooterModule and a DetailData that carries only itemId and shopId. The first test writes
 * no subscribe answer, so its request fails. The second swaps SubscribeRequest's static $ipChange
 * for a recorder and checks the argument arrays of the two requests it captures.
 */
package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.detail.mtop.SubscribeRequest;
import com.garroto.hippo.detail.ultron.DetailModelTest;
import com.garroto.hippo.detail.ultron.viewholder.module.DetailFooterModule;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules of DetailSubscribeController's subscribe requests (the footer's arrival reminder, whose
 * job DetailFooterTest runs): a failed request, and the fields the item and the shop are sent in.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailSubscribeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private FragmentActivity activity;
    /** The detail page the footer is on (its item load fails here: no answer for it). */
    private DetailModelTest.Page page;

    /** The footer's side of the controller: the remind listener it is given and the state it shows. */
    private static class Footer implements ReminderCallbackHost {
        ReminderListener listener;
        /**
         * A Boolean rather than a boolean, so that null means updateRemindState was never called.
         */
        Boolean shown;

        @Override
        public void setReminderListener(ReminderListener listener) {
            this.listener = listener;
        }

        @Override
        public void updateRemindState(boolean set) {
            shown = set;
        }
    }

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        System.setProperty("retail.account.userId", "1001");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContextHolder.init(activity.getApplication());
        Login.login(false, null);
        page = new DetailModelTest.Page();
        // commitNow attaches the fragment at once, so the page is added before any test binds the
        // controller to it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @After
    public void tearDown() {
        Login.logout(activity);
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
    }

    private static void idle() throws InterruptedException {
        AwaitWork.settle();
    }

    /**
     * Builds a DetailData with only the two ids set, which is all these requests read from it.
     */
    private static DetailData item(long itemId, long shopId) {
        DetailData item = new DetailData(null);
        item.itemId = itemId;
        item.shopId = shopId;
        return item;
    }

    @Test
    public void aFailedSubscribeRequestShowsTheFailureAndLeavesTheFooter() throws Exception {
        Footer footer = new Footer();
        DetailSubscribeController controller = new DetailSubscribeController();
        controller.bind(page, footer);
        // No itemsubscribe answer file exists, so this request can only fail.
        controller.onSubscribeClick(new DetailFooterModule(), item(7, 101));
        idle();

        // The footer's state is still null, so the failure never reached updateRemindState.
        assertEquals(null, footer.shown);
        assertEquals(activity.getString(com.quadaren.txd.retail.R.string.hippo_operating_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRequestCarriesTheShopIdAndTheItemIdInTheirOwnFields() throws Exception {
        final List<Object[]> calls = new ArrayList<>();
        IpChange before = SubscribeRequest.$ipChange;
        // Each call the hook receives appends its argument array; the finally block restores the
        // earlier value, so later tests in the same JVM see it as it was.
        SubscribeRequest.$ipChange = (key, args) -> calls.add(args);
        try {
            DetailSubscribeController controller = new DetailSubscribeController();
            controller.bind(page, new Footer());
            controller.onSubscribeClick(new DetailFooterModule(), item(7, 101));
            DetailFooterModule b2c = new DetailFooterModule();
            // With b2cStartTime set, the second click goes through the B2C request, whose argument
            // list has startTime fifth, at index 4.
            b2c.b2cStartTime = 5000L;
            controller.onSubscribeClick(b2c, item(8, 102));
        } finally {
            SubscribeRequest.$ipChange = before;
        }

        // requestItemsubscribe(shopId, itemId, userId, type, action) and
        // requestB2cItemsubscribe(shopId, itemId, title, userId, startTime, type, action)
        assertEquals(2, calls.size());
        // The shop id is sent as the String "101" and the item id as a boxed long, which is why 7L
        // is needed, since a plain 7 would box to Integer and not be equal.
        assertEquals("101", calls.get(0)[0]);
        assertEquals(7L, calls.get(0)[1]);
        assertEquals("102", calls.get(1)[0]);
        assertEquals(8L, calls.get(1)[1]);
        assertEquals(5000L, calls.get(1)[4]);
        // Index 4 of the first request is its action; equals(1) holds only for a boxed Integer of
        // value 1.
        assertTrue(calls.get(0)[4].equals(1));
    }
}
