/*
 * Tests the exchange page that the makeup provider opens. Each test gets an empty answers folder
 * and freshly initialised services; answerGoods() fills in the goods list only when a test wants
 * it. open() asks the provider to start the page from a plain activity and then builds the page
 * from the intent it fired. The tests cover choosing goods within each catalog's limit, an
 * unanswered request with its retry, and closing the page from the background or through the
 * provider's dismiss().
 */
package com.garroto.hippo.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;

import hema.location.AwaitWork;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The exchange page the app's makeup provider opens: choosing within each catalog's limit, a failed
 * request and its retry, and closing it without a result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangePageTest {

    /**
     * Holds the answer folder; it is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    private File answers;

    @Before
    public void setUp() {
        // The folder is created empty, so a test that never calls answerGoods() sees the goods
        // request fail.
        answers = new File(folder.getRoot(), "answers");
        answers.mkdirs();
        System.setProperty("retail.mtop.answers", answers.getPath());
        // Services are set up before any test calls provider(), which looks IMakeupProvider up
        // through the ServiceLocator.
        new ServiceHub().init(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
    }

    private void answerGoods() throws Exception {
        // Drinks allows 1 choice from two goods (g1, g2). Snacks allows 2 choices from one good
        // (g3).
        Files.write(new File(answers, "mtop.wdk.trade.exchange.items.query_1.0.json").toPath(), ("{\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"catalogs\":[{\"catalog\":\"Drinks\",\"limitNum\":1,\"items\":["
                + "{\"itemId\":\"g1\",\"title\":\"Orange juice\"},{\"itemId\":\"g2\",\"title\":\"Soy milk\"}]},"
                + "{\"catalog\":\"Snacks\",\"limitNum\":2,\"items\":[{\"itemId\":\"g3\",\"title\":\"Crackers\"}]}]}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static IMakeupProvider provider() {
        return ServiceLocator.getInstance().getService(IMakeupProvider.class);
    }

    private static ExchangeActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // 39315 is passed as the request code, and the activity JSON is passed as the page's
        // argument.
        provider().openExchangePage(from, "{\"activityId\":\"ex9\"}", 39315);
        ExchangeActivity page = Robolectric.buildActivity(ExchangeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Lets the goods request and its rendering finish before the caller looks at the views.
        AwaitWork.settle();
        return page;
    }

    /**
     * Reads the sub-title of a tab, which shows the chosen count against that catalog's limit.
     */
    private static String tabCount(ExchangeActivity page, int tab) {
        View view = ((ViewGroup) page.findViewById(R.id.exchange_tabs)).getChildAt(tab);
        return ((TextView) view.findViewById(R.id.sub_tab_sub_title)).getText().toString();
    }

    /**
     * Goods of the current tab are CheckBox children, addressed by their position in the list.
     */
    private static CheckBox good(ExchangeActivity page, int index) {
        return (CheckBox) ((ViewGroup) page.findViewById(R.id.exchange_goods)).getChildAt(index);
    }

    @Test
    public void aTapChoosesOrUnchoosesAGoodUpToItsCatalogsLimit() throws Exception {
        answerGoods();
        ExchangeActivity page = open();

        good(page, 0).performClick();
        // One good chosen out of Drinks' limit of 1 reads as 1/1.
        assertEquals("(已选1/1)", tabCount(page, 0));

        // Past the limit: it says so and the good stays unchosen.
        good(page, 1).performClick();
        // The tap on a second good is refused: the box stays unchecked and the count stays at 1/1.
        assertFalse(good(page, 1).isChecked());
        // The limit toast is the exchange_limit string formatted with the catalog's limit, here 1.
        assertEquals(page.getString(R.string.exchange_limit, 1), ShadowToast.getTextOfLatestToast());
        assertEquals("(已选1/1)", tabCount(page, 0));

        // Tapping a chosen good again unchooses it, taking the count back to 0/1.
        good(page, 0).performClick();
        assertFalse(good(page, 0).isChecked());
        assertEquals("(已选0/1)", tabCount(page, 0));

        // Another tab shows its catalog's goods.
        ((ViewGroup) page.findViewById(R.id.exchange_tabs)).getChildAt(1).performClick();
        assertEquals("Crackers", good(page, 0).getText().toString());
        // Snacks has one good only, so the goods list is rebuilt for the new tab rather than added
        // to.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.exchange_goods)).getChildCount());
    }

    @Test
    public void aFailedRequestShowsTheErrorAndItsRetryAsksAgain() throws Exception {
        // No answer is written, so the goods request fails.
        ExchangeActivity page = open();

        assertEquals(View.VISIBLE, page.findViewById(R.id.exchange_error).getVisibility());
        // Confirm is hidden while there is nothing to choose.
        assertEquals(View.GONE, page.findViewById(R.id.exchange_confirm).getVisibility());

        answerGoods();
        // The retry reads the answer folder again, and by now it holds the goods answer.
        page.findViewById(R.id.exchange_retry).performClick();
        AwaitWork.settle();

        assertEquals(View.GONE, page.findViewById(R.id.exchange_error).getVisibility());
        assertEquals("Orange juice", good(page, 0).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.exchange_confirm).getVisibility());
    }

    @Test
    public void theBackgroundAndTheCartsDismissCloseThePageWithoutAResult() throws Exception {
        answerGoods();
        ExchangeActivity page = open();
        good(page, 0).performClick();

        // A good is chosen, yet tapping the background still ends with RESULT_CANCELED and no
        // result.
        page.findViewById(R.id.makeup_panel_transport_bg).performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        ExchangeActivity another = open();
        // dismiss() is called on the provider, not on the page, and still finishes the open page.
        provider().dismiss();
        assertTrue(another.isFinishing());
    }
}
