/*
 * Checks the cashier page that a redirect payment opens. setUp signs in and points the answers
 * property at a temporary folder. openCashier starts the payment through OrderPayHelper from a
 * plain activity and builds the cashier from the intent this produces. Each test writes a render
 * answer, and sometimes an adjust answer, whose components, hierarchy and container entries decide
 * the rows of the cashier list. Helpers find a component by key in the trade view's data and a
 * view by its text, so tests can tap rows and controls and then read fields back after each event.
 */
package com.garroto.hippo.pay.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.order.manager.OrderPayHelper;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The cashier a redirect payment opens: its page comes from the server, and its registered events
 * change it (price detail folds, a pay method choice is settled by the server).
 */
@RunWith(RobolectricTestRunner.class)
public class HMPayCashierActivityTest {
    /** The cashier's page: a pay method drawn with its template (a file of controls), the price row with none. */
    private static String page(File template) {
        // Builds components root_1, pay_1 and price_1; the keys pay_1 and price_1 are the ones
        // component() looks up later. The hierarchy puts pay_1 before price_1, which fixes the row
        // order. pay_1's itemClick event is selectAndAsync and price_1's is showPriceDetail. Only
        // the cashier_pay container entry carries a url, the template file's path.
        return "{\"data\":{"
                + "\"root_1\":{\"tag\":\"root\",\"type\":\"root\",\"fields\":{}},"
                + "\"pay_1\":{\"tag\":\"payMethod\",\"type\":\"dinamicx$cashier_pay\",\"fields\":{\"title\":\"Alipay\",\"selected\":\"false\"},"
                + "\"events\":{\"itemClick\":[{\"type\":\"selectAndAsync\",\"fields\":{}}]}},"
                + "\"price_1\":{\"tag\":\"price\",\"type\":\"dinamicx$cashier_price\",\"fields\":{\"hiddenPromotionList\":true},"
                + "\"events\":{\"itemClick\":[{\"type\":\"showPriceDetail\",\"fields\":{}}]}}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"pay_1\",\"price_1\"]}},"
                + "\"container\":{\"data\":[{\"containerType\":\"dinamicx\",\"name\":\"cashier_pay\",\"url\":\"" + template.getPath()
                + "\",\"type\":[\"dinamicx$cashier_pay\"]},{\"containerType\":\"dinamicx\",\"name\":\"cashier_price\",\"type\":[\"dinamicx$cashier_price\"]}]}}";
    }

    /**
     * Holds both the answer files and the template file; the rule removes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        // A payment is made signed in; the cashier's requests need the session.
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        Login.logout(null);
        System.clearProperty("retail.account.userId");
    }

    private static void settle() throws InterruptedException {
        AwaitWork.settle();
    }

    /**
     * Starts the payment the way an order page does, with REDIRECT as the pay type. The class-name
     * assertion proves that this path starts HMPayCashierActivity. AppContextHolder is initialised
     * from the order activity before startPay runs.
     */
    private HMPayCashierActivity openCashier() throws Exception {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(order.getApplication());
        OrderPayHelper.startPay(order, "https://h5.shop.example/cashier?orderId=1001", "1001", "fromorderlist", 0,
                "REDIRECT", "null", false, null, null, null);
        Intent started = shadowOf(order).getNextStartedActivity();
        assertEquals(HMPayCashierActivity.class.getName(), started.getComponent().getClassName());
        HMPayCashierActivity cashier = Robolectric.buildActivity(HMPayCashierActivity.class, started).setup().get();
        settle();
        return cashier;
    }

    private static IDMComponent component(HMPayCashierActivity cashier, String key) {
        // A linear scan over the components the data context yields. It returns the first one
        // whose key matches, or null when none does, so a caller reading fields off a missing key
        // gets a NullPointerException.
        for (IDMComponent component : cashier.tradeView.getDataManager().getDataContext().a()) {
            if (key.equals(component.getKey())) {
                return component;
            }
        }
        return null;
    }

    /** The list's row (or control) showing this text. */
    private static View shown(View view, String text) {
        // Depth-first, with children visited in order. A TextView matches only when its whole text
        // equals the string (contentEquals, not contains), so a shorter text never matches a
        // longer one that starts with it. Returns the first match, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void cashierShowsThePageAndItsControlsChangeIt() throws Exception {
        // The template file lists one button whose onTap sends ultronEvent itemClick; tapping its
        // Choose text is what fires pay_1's itemClick events later in this test.
        File template = folder.newFile("cashier_pay.json");
        Files.write(template.toPath(), "{\"buttons\":[{\"text\":\"Choose\",\"onTap\":[\"ultronEvent\",\"itemClick\",\"selected\"]}]}"
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(answers, "mtop.hema.cashier.render_1.0.json").toPath(), page(template).getBytes(StandardCharsets.UTF_8));
        // The adjust answer is the same page with pay_1's title and selected fields swapped. If
        // the replace pattern ever stops matching, the adjust answer equals the render answer and
        // the title assertion below fails.
        Files.write(new File(answers, "mtop.hema.cashier.adjust_1.0.json").toPath(), page(template)
                .replace("\"title\":\"Alipay\",\"selected\":\"false\"", "\"title\":\"Alipay chosen\",\"selected\":\"true\"").getBytes(StandardCharsets.UTF_8));
        HMPayCashierActivity cashier = openCashier();

        RecyclerView list = cashier.findViewById(R.id.cashier_list);
        // Two rows, one for each child of root_1; root_1 itself does not become a row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.cashier_root).getVisibility());

        // A tap on the price row (no template file: the row itself) folds its detail out; the other row stays.
        View priceRow = shown(list, "true");
        // shown() returns the TextView showing true, and only the price row has that value,
        // because pay_1's selected field is false. Walking up parents until reaching the list's
        // direct child gives the whole row to click.
        while (priceRow.getParent() != list) {
            priceRow = (View) priceRow.getParent();
        }
        priceRow.performClick();
        // The fold is handled on the main looper, so the looper is idled before the field is read.
        // hiddenPromotionList goes from true to false, and the list still holds two rows.
        ShadowLooper.idleMainLooper();
        assertEquals("false", component(cashier, "price_1").getFields().getString("hiddenPromotionList"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(shown(list, "Alipay"));

        // The pay method's control picks it: the choice is settled by the server.
        shown(list, "Choose").performClick();
        // settle() waits for the adjust request. Its answer replaces the page, so both pay_1's
        // title field and the drawn text become the new title.
        settle();
        assertEquals("the server's answer replaced the page", "Alipay chosen", component(cashier, "pay_1").getFields().getString("title"));
        assertNotNull(shown(list, "Alipay chosen"));
    }

    @Test
    public void morePaymentMethodsShowsTheHiddenMethodsInPlaceOfItsRow() throws Exception {
        // The payment methods sit under a block container: payMethod_1 is shown, payMethod_3 has
        // status hidden, and payMethod_2 is the more row with a showMorePayment event.
        // priceDetail_1 sits beside the container under root_1. In the hierarchy, payMethod_3
        // comes before payMethod_2.
        Files.write(new File(answers, "mtop.hema.cashier.render_1.0.json").toPath(), ("{\"data\":{"
                + "\"root_1\":{\"tag\":\"root\",\"type\":\"root\",\"fields\":{}},"
                + "\"paymentMethodListContainer_1\":{\"tag\":\"paymentMethodListContainer\",\"type\":\"block\",\"fields\":{}},"
                + "\"payMethod_1\":{\"tag\":\"payMethod\",\"type\":\"dinamicx$cashier_paymethod\",\"fields\":{\"title\":\"Alipay\"}},"
                + "\"payMethod_3\":{\"tag\":\"payMethod\",\"type\":\"dinamicx$cashier_paymethod\",\"status\":\"hidden\",\"fields\":{\"title\":\"Bank card 6222\"}},"
                + "\"payMethod_2\":{\"tag\":\"payMethod\",\"type\":\"dinamicx$cashier_more\",\"fields\":{\"title\":\"More payment methods\"},"
                + "\"events\":{\"itemClick\":[{\"type\":\"showMorePayment\",\"fields\":{}}]}},"
                + "\"priceDetail_1\":{\"tag\":\"priceDetail\",\"type\":\"dinamicx$cashier_price\",\"fields\":{\"price\":\"9.90\"}}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"paymentMethodListContainer_1\",\"priceDetail_1\"],\"paymentMethodListContainer_1\":[\"payMethod_1\",\"payMethod_3\",\"payMethod_2\"]}},"
                + "\"container\":{\"data\":[{\"containerType\":\"dinamicx\",\"name\":\"cashier_paymethod\",\"type\":[\"dinamicx$cashier_paymethod\"]},"
                + "{\"containerType\":\"dinamicx\",\"name\":\"cashier_more\",\"type\":[\"dinamicx$cashier_more\"]},"
                + "{\"containerType\":\"dinamicx\",\"name\":\"cashier_price\",\"type\":[\"dinamicx$cashier_price\"]}]}}").getBytes(StandardCharsets.UTF_8));
        HMPayCashierActivity cashier = openCashier();
        RecyclerView list = cashier.findViewById(R.id.cashier_list);
        assertNull("a hidden pay method is not drawn", shown(list, "Bank card 6222"));

        View more = shown(list, "More payment methods");
        // Walks up to the list's direct child, the same way as for the price row in the previous
        // test.
        while (more.getParent() != list) {
            more = (View) more.getParent();
        }
        more.performClick();
        // After the click and the idle, the list has three children. The hidden method sits at
        // index 1, which is its place in the hierarchy, and the more row is no longer drawn.
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getChildCount());
        assertNotNull("the bank card shows in the list's order", shown(list.getChildAt(1), "Bank card 6222"));
        assertNull(shown(list, "More payment methods"));
    }

    @Test
    public void failedCashierRequestStillShowsThePage() throws Exception {
        // No answer file is written, so the render request gets no answer. The page still builds
        // its trade view, keeps its root visible and shows an empty list.
        HMPayCashierActivity cashier = openCashier();
        assertNotNull(cashier.tradeView);
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.cashier_root).getVisibility());
        assertEquals(0, ((RecyclerView) cashier.findViewById(R.id.cashier_list)).getAdapter().getItemCount());
    }
}
