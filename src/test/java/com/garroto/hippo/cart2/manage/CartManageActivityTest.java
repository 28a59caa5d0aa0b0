/*
 * Exercises the cart management page, reached by opening its URL through NavBuilder, with each
 * server reply written as a JSON file into a temporary folder set as retail.mtop.answers. Every
 * test signs a user in first, opens the page through open(), and then waits for work to settle
 * before reading views. Footer actions are sent by finding the DinamicX root card in the footer,
 * taking its engine and posting an HMEventRouter event whose arguments name the page and the
 * action, for example "cartManage" and "checkAll". Text checks walk the view tree with hasText,
 * which needs an exact match on a single TextView.
 */
package com.garroto.hippo.cart2.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garroto.hippo.dx.HMEventRouter;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.login4android.Login;

import hema.location.AwaitWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Cart management (/cartManage): the page lists the cart's items by group from the manage answer;
 * the footer's check-all event checks every item and the delete control then counts them; a
 * delete reloads the list and hides the spinner again; a failed load shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class CartManageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The user id property is set before Login.login so the page loads for a signed-in account;
     * tearDown undoes both, along with the answer folder.
     */
    @Before
    public void signIn() {
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    private void settle() {
        AwaitWork.settle();
    }

    /**
     * Opens the route from a plain host activity and checks that the started intent targets
     * CartManageActivity. It then builds that activity from the same intent so its extras reach
     * the page, and settle() lets the first load finish before the caller looks at views.
     */
    private CartManageActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NavBuilder.from(from).openString("https://h5.shop.example/cartManage"));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CartManageActivity.class.getName(), started.getComponent().getClassName());
        CartManageActivity page = Robolectric.buildActivity(CartManageActivity.class, started).setup().get();
        settle();
        return page;
    }

    @Test
    public void listsTheItemsAndCheckAllCountsThemForDeleteThenDeleteReloads() throws Exception {
        File answers = folder.newFolder("answers");
        Files.write(new File(answers, "mtop.hema.cart.manage.batch.clean.query.json").toPath(),
                ("{\"data\":{\"totalCount\":2,\"itemGroups\":[{\"groupType\":\"valid\",\"isChecked\":\"false\","
                        + "\"itemInfos\":[{\"cartId\":\"c1\",\"itemId\":\"501\",\"title\":\"Fresh milk\",\"isChecked\":\"false\"},"
                        + "{\"cartId\":\"c2\",\"itemId\":\"502\",\"title\":\"Rye bread\",\"isChecked\":\"false\"}]}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());

        CartManageActivity page = open();
        assertTrue(hasText(page.findViewById(R.id.cart_manage_list), "Fresh milk"));
        // Title and footer are matched on whole strings, because hasText does no partial matching.
        assertTrue(hasText(page.findViewById(R.id.cart_manage_title), "共计2件商品，清理一下查找更方便"));
        assertTrue(hasText(page.findViewById(R.id.cart_manage_footer), "删除"));

        // Only the first DXRootView found in the footer is used, and the engine behind it then
        // takes the events for the page.
        DXRootView footerCard = rootOf(page.findViewById(R.id.cart_manage_footer));
        com.taobao.android.dinamicx.DinamicXEngine engine = engineOf(footerCard);
        // Both items are unchecked in the answer, so checkAll has to mark c1 and c2, and the
        // delete label then carries the count 2.
        engine.postEvent(footerCard, HMEventRouter.HANDLER_ID, null, new Object[]{"cartManage", "checkAll"});
        settle();

        assertTrue(hasText(page.findViewById(R.id.cart_manage_footer), "删除2件"));

        // The delete shows the spinner until the list is loaded again.
        Files.write(new File(answers, "mtop.trade.deleteBag_1.0.json").toPath(), "{\"data\":{\"result\":true}}".getBytes(StandardCharsets.UTF_8));
        // The footer card is looked up again so that the delete event goes to the card now in the
        // footer, not to the one found before the check.
        footerCard = rootOf(page.findViewById(R.id.cart_manage_footer));
        engine.postEvent(footerCard, HMEventRouter.HANDLER_ID, null, new Object[]{"cartManage", "delete"});
        View spinner = page.findViewById(R.id.cart_manage_loading);
        // Checked right after posting, with no settle, because the spinner is expected to be up
        // while the delete and the reload are still running.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        AwaitWork.until(() -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void theFirstLoadPreselectsTheInvalidGroupAheadOfAnotherGroup() throws Exception {
        File answers = folder.newFolder("answers");
        Files.write(new File(answers, "mtop.hema.cart.manage.batch.clean.query.json").toPath(),
                ("{\"data\":{\"itemGroups\":[{\"groupType\":\"invalid\",\"itemInfos\":[{\"cartId\":\"c1\",\"itemId\":\"501\",\"title\":\"Sold out milk\"}]},"
                        + "{\"groupType\":\"valid\",\"itemInfos\":[{\"cartId\":\"c2\",\"itemId\":\"502\",\"title\":\"Rye bread\"}]}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());

        CartManageActivity page = open();

        assertTrue(hasText(page.findViewById(R.id.cart_manage_footer), "删除1件"));
    }

    @Test
    public void checkAllAfterOneGroupIsCheckedChecksTheOtherGroupsToo() throws Exception {
        File answers = folder.newFolder("answers");
        Files.write(new File(answers, "mtop.hema.cart.manage.batch.clean.query.json").toPath(),
                ("{\"data\":{\"itemGroups\":[{\"groupType\":\"valid\",\"isChecked\":\"false\",\"itemInfos\":[{\"cartId\":\"c1\",\"itemId\":\"501\",\"title\":\"Fresh milk\",\"isChecked\":\"false\"}]},"
                        + "{\"groupType\":\"frozen\",\"isChecked\":\"false\",\"itemInfos\":[{\"cartId\":\"c2\",\"itemId\":\"502\",\"title\":\"Ice cream\",\"isChecked\":\"false\"}]}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        CartManageActivity page = open();

        DXRootView footerCard = rootOf(page.findViewById(R.id.cart_manage_footer));
        com.taobao.android.dinamicx.DinamicXEngine engine = engineOf(footerCard);
        // Checking the valid group first counts its one item. checkAll must then add the frozen
        // group's item as well, giving 2, rather than stopping at the group that was already
        // checked.
        engine.postEvent(footerCard, HMEventRouter.HANDLER_ID, null, new Object[]{"cartManage", "checkGroup", "valid"});
        settle();
        assertTrue(hasText(page.findViewById(R.id.cart_manage_footer), "删除1件"));

        footerCard = rootOf(page.findViewById(R.id.cart_manage_footer));
        engine.postEvent(footerCard, HMEventRouter.HANDLER_ID, null, new Object[]{"cartManage", "checkAll"});
        settle();
        assertTrue(hasText(page.findViewById(R.id.cart_manage_footer), "删除2件"));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndATapRetries() throws Exception {
        // No answer folder is set yet, so the first load fails and the error view shows.
        CartManageActivity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.cart_manage_error).getVisibility());

        File answers = folder.newFolder("answers");
        // The retry answer has neither groupType nor itemId, and the item must still be listed.
        Files.write(new File(answers, "mtop.hema.cart.manage.batch.clean.query.json").toPath(),
                "{\"data\":{\"itemGroups\":[{\"itemInfos\":[{\"cartId\":\"c1\",\"title\":\"Fresh milk\"}]}]}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        // Clicking the error view starts the retry. The wait ends as soon as the view stops being
        // visible, and GONE is then checked specifically.
        page.findViewById(R.id.cart_manage_error).performClick();
        AwaitWork.until(() -> page.findViewById(R.id.cart_manage_error).getVisibility() != View.VISIBLE);

        assertEquals(View.GONE, page.findViewById(R.id.cart_manage_error).getVisibility());
        assertTrue(hasText(page.findViewById(R.id.cart_manage_list), "Fresh milk"));
    }

    /**
     * Depth-first search in child order that returns the first DXRootView it meets, or null if the
     * tree has none.
     */
    private static DXRootView rootOf(View view) {
        if (view instanceof DXRootView) {
            return (DXRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DXRootView found = rootOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the engine from the card's runtime context, so events go through the same engine
     * that rendered that card.
     */
    private static com.taobao.android.dinamicx.DinamicXEngine engineOf(DXRootView card) {
        return card.getFlattenWidgetNode().getDXRuntimeContext().getEngine();
    }

    /**
     * Also depth-first, but true only when some TextView's text equals the string exactly; hidden
     * views still count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
