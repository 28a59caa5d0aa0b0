/*
 * Drives the cart page under Robolectric against canned server answers. answer() writes a JSON
 * file named after the API and its version into a temporary folder and points retail.mtop.answers
 * at it; cart() and cartWith() build those cart answers as component maps with a hierarchy,
 * template container, protocol version and global tag map. Setup swaps the registered
 * ILocationProvider for a proxy reporting shop "101", signs in and clears the cart caches, and
 * teardown restores the earlier provider. Each test shows the cart tab, or opens a cart page by
 * link. It then clicks views or fires component events through the CartPresenter, and checks
 * views, toasts, dialogs and started activities.
 */
package com.garroto.hippo.cart2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.Cart2Fragment;
import com.garroto.hippo.CartContainerFragment;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.navigation2.NavigationBarView;
import com.garroto.hippo.navigation2.TabListenerRegistry;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.login4android.Login;

import hema.location.AwaitWork;
import hema.location.TradeEvent;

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
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The CART tab: the page asks the server for the cart of the user's shops and lists its rows with
 * the submit bar under them; a failed request shows the error state with its retry control.
 */
@RunWith(RobolectricTestRunner.class)
public class CartPageTest {

    /**
     * Root of the answers folder and of the row template file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Provider registered before this test, put back in tearDown.
     */
    private ILocationProvider before;

    /**
     * Minimal tab host for the cart fragment: it builds its TabListenerRegistry on first call and
     * reuses it, with a tab factory that returns null and fragments placed in
     * android.R.id.content.
     */
    public static class HostActivity extends BaseTabActivity {
        private TabListenerRegistry tabs;

        @Override
        public TabListenerRegistry getTabManager() {
            if (tabs == null) {
                tabs = new TabListenerRegistry(new NavigationBarView(this), tab -> null,
                        getSupportFragmentManager(), android.R.id.content);
            }
            return tabs;
        }
    }

    /** The location part's provider as the cart reads it: the user's shop. */
    @Before
    public void signedInAtAShop() {
        // the page stack the overlays (the group payment popup) are shown on is this test's
        hema.location.ActivityStack.init(org.robolectric.RuntimeEnvironment.getApplication());
        // Kept before the proxy replaces it, so tearDown can register it again.
        before = ServiceLocator.getInstance().getService(ILocationProvider.class);
        // A dynamic proxy answers every ILocationProvider method without a real location service.
        ILocationProvider location = (ILocationProvider) Proxy.newProxyInstance(ILocationProvider.class.getClassLoader(),
                new Class<?>[]{ILocationProvider.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    // The provider answers the shops of the address under both names (getShopIdsByUserAddr too).
                    if ("getShopIds".equals(method.getName()) || "getShopIdsByUserAddr".equals(method.getName())) {
                        // Shop "101" is the shop the cart requests and the submit confirm are made
                        // for.
                        return "101";
                    }
                    // Other methods get a default by return type; void and every type not listed
                    // get null.
                    if (type == String.class) {
                        return "";
                    }
                    if (type == boolean.class) {
                        return Boolean.FALSE;
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    return type == long.class ? (Object) 0L : null;
                });
        ServiceLocator.getInstance().register(ILocationProvider.class, location);
        System.setProperty("retail.account.userId", "1001");
        // Signed in as user 1001 before the page is built.
        Login.login(false, null);
        // Each test starts with no cart drawn before.
        com.garroto.hippo.cart2.data.CartCacheManager.getInstance().loadDefault();
        com.garroto.hippo.cart2.cache.HMCartCacheHelper.INSTANCE.cleanAsyncDataCache();
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        // Sign out before the provider is swapped back, in reverse order of setup.
        Login.logout(null);
        ServiceLocator.getInstance().register(ILocationProvider.class, before);
    }

    /**
     * Writes body as the canned answer for api. For example, api "mtop.trade.query.bag_5.0" gives
     * the file "mtop.trade.query.bag_5.0.json". mkdirs is a no-op once the folder exists, and a
     * second call with the same api overwrites the file, which the refresh and update tests rely
     * on.
     */
    private void answer(String api, String body) throws Exception {
        File answers = new File(folder.getRoot(), "answers");
        answers.mkdirs();
        Files.write(new File(answers, api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
    }

    /**
     * Set by showCartTab and read by the tests and presenterOf to reach the child cart fragment
     * and its activity.
     */
    private CartContainerFragment tab;

    private View showCartTab() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        tab = new CartContainerFragment();
        // commitNow adds the fragment synchronously, so its view exists when this method returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Lets the cart request and its redraw finish before the caller inspects the page.
        AwaitWork.settle();
        return tab.getView();
    }

    @Test
    public void theCartTabListsTheCartRowsAndTheSubmitBar() throws Exception {
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", true));

        // One row of quantity 1 and a total of 12.00 are expected on the page.
        View page = showCartTab();

        assertTrue(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Fresh milk"));
        assertTrue(hasText(page, "Total 12.00"));
        assertEquals("Pay", ((TextView) page.findViewById(R.id.button_cart_charge)).getText().toString());
        // The status container stays hidden when the cart loaded.
        assertEquals(View.GONE, page.findViewById(R.id.hm_cart2_status_container).getVisibility());
    }

    @Test
    public void theCartTabShownAgainAsksForTheCartAnew() throws Exception {
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", true));
        View page = showCartTab();
        // Overwrites the cart answer, so only a new request can bring "Rye bread".
        answer("mtop.trade.query.bag_5.0", cart(1, "3.00", true).replace("Fresh milk", "Rye bread"));

        // Hiding then showing the tab should make the page ask for the cart again.
        tab.onDisappear();
        tab.onAppear();
        AwaitWork.settle();

        assertTrue(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Rye bread"));
    }

    @Test
    public void manageModeShowsTheFavouriteControlAndLeavingItHidesIt() throws Exception {
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", true));
        View page = showCartTab();
        View favourite = page.findViewById(R.id.hm_cart2_container_favorite);

        // The manage control toggles: the first click shows the favourite control, the second
        // hides it.
        page.findViewById(R.id.hm_cart2_container_manage).performClick();
        assertEquals(View.VISIBLE, favourite.getVisibility());

        page.findViewById(R.id.hm_cart2_container_manage).performClick();
        assertEquals(View.GONE, favourite.getVisibility());
    }

    @Test
    public void aFailedCartRequestShowsTheErrorStateWithRetry() throws Exception {
        // No cart answer is written in this test, so the page's cart request has nothing to read.
        View page = showCartTab();

        View status = page.findViewById(R.id.hm_cart2_status_container);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(status.findViewById(R.id.cart_status_retry) != null);
        assertFalse(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Fresh milk"));
    }

    /** A cart answer: one item (quantity, checked) with its change-quantity event and the submit bar's total. */
    private static String cart(int quantity, String total, boolean checked) {
        // Builds a cart answer of three components. root_1 holds item_1, a row tagged "item" with
        // title "Fresh milk", and submit_1, the footer bar with "Total " plus the price and a
        // "Pay" button. checked goes in as a bare JSON boolean. cart(1, "12.00", true) draws
        // "Total 12.00". The single container entry names the cart_wdk_item template at version
        // "1", and the endpoint protocolVersion "3.0" is what the protocol test changes.
        return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"data\":{\"root_1\":{\"id\":\"1\",\"tag\":\"root\",\"type\":\"block\"},"
                + "\"item_1\":{\"id\":\"i1\",\"tag\":\"item\",\"type\":\"dinamicx$cart_wdk_item\","
                + "\"fields\":{\"itemId\":\"501\",\"cartId\":\"c1\",\"title\":\"Fresh milk\",\"quantity\":" + quantity
                + ",\"isChecked\":" + checked + "},"
                + "\"events\":{\"changeQuantity\":[{\"type\":\"changeQuantity\",\"fields\":{\"min\":\"1\",\"max\":\"5\",\"step\":\"1\"}}]}},"
                + "\"submit_1\":{\"id\":\"s1\",\"tag\":\"submit\",\"type\":\"native$submit\",\"position\":\"footer\","
                + "\"fields\":{\"quantity\":" + quantity + ",\"pay\":{\"title\":\"Total \",\"price\":\"" + total + "\"},\"submit\":{\"title\":\"Pay\"}},"
                + "\"events\":{\"cartSubmit\":[{\"type\":\"cartSubmit\",\"fields\":{}}]}}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"item_1\",\"submit_1\"]}},"
                + "\"container\":{\"data\":[{\"containerType\":\"dinamicx\",\"name\":\"cart_wdk_item\",\"version\":\"1\","
                + "\"type\":[\"dinamicx$cart_wdk_item\"]}]},"
                + "\"endpoint\":{\"protocolVersion\":\"3.0\"},"
                + "\"global\":{\"tagTypeMap\":{\"item\":[\"item\"],\"invalidItem\":[\"invalidItem\"]}}}}";
    }

    private static CartPresenter presenterOf(View page, CartContainerFragment tab) {
        // The cart fragment is the tab's child fragment tagged "cart"; the cast fails if it is
        // absent.
        return ((Cart2Fragment) tab.getChildFragmentManager().findFragmentByTag("cart")).cartPresenter;
    }

    /** Fires a component's event as its template does (the event of that type, with the view's arguments). */
    private static void fire(CartPresenter presenter, String tag, String type, Object... viewArgs) {
        // Takes the last component with that tag; a tag that matches none leaves target null and
        // the next lines throw.
        IDMComponent target = null;
        for (IDMComponent component : presenter.getDataContext().getComponents()) {
            if (tag.equals(component.getTag())) {
                target = component;
            }
        }
        TradeEvent event = presenter.getTradeEventHandler().buildEvent();
        // Uses the first event of that type in the component's event map.
        event.setEventType(type).setComponent(target).setEvent(target.getEventMap().get(type).get(0));
        // The view arguments go in as a list under "extraParams". For example, fire(p, "item",
        // "changeQuantity", "item", "increase") passes ["item", "increase"].
        event.putParam("extraParams", Arrays.asList(viewArgs));
        presenter.getTradeEventHandler().dispatchEvent(event);
        // Lets the resulting request and redraw run before the caller checks the page.
        AwaitWork.settle();
    }

    @Test
    public void theCartPageOfAShopOpensFromItsLinkAndListsThatShopsCart() throws Exception {
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", true));
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A link with shopid=202 must open CartActivity, not a web page.
        assertTrue(com.garroto.hippo.nav.NavBuilder.from(from).openString("https://h5.shop.example/cart?shopid=202"));
        android.content.Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(com.garroto.hippo.CartActivity.class.getName(), started.getComponent().getClassName());

        com.garroto.hippo.CartActivity page = Robolectric.buildActivity(com.garroto.hippo.CartActivity.class, started).setup().get();
        AwaitWork.settle();

        assertTrue(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Fresh milk"));
        // The page records the shop from its link, 202, not the provider's 101.
        assertEquals("202", com.garroto.hippo.cart2.CartConfig.getInstance().getShopId());
    }

    @Test
    public void theRowsPlusControlRaisesTheQuantityAndShowsTheServersNewTotal() throws Exception {
        // The row's template file: its "+" fires the row's changeQuantity event with the action.
        File template = folder.newFile("cart_wdk_item.json");
        // The template file gives the row one "+" button whose tap fires changeQuantity with
        // "increase".
        Files.write(template.toPath(), "{\"buttons\":[{\"text\":\"+\",\"onTap\":[\"ultronEvent\",\"changeQuantity\",\"increase\"]}]}"
                .getBytes(StandardCharsets.UTF_8));
        // Adds the template's file path as the container's url. In cart(), "\"version\":\"1\","
        // occurs only in the container entry, so the replace touches nothing else.
        String withTemplate = "\"version\":\"1\",\"url\":\"" + template.getPath() + "\",";
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", true).replace("\"version\":\"1\",", withTemplate));
        // The update answer carries quantity 2 and total 24.00, so the page can only show them by
        // drawing the server's answer.
        answer("mtop.trade.update.bag_4.0", cart(2, "24.00", true).replace("\"version\":\"1\",", withTemplate));
        View page = showCartTab();

        assertTrue(clickText(page.findViewById(R.id.hm_cart2_recyclerview), "+"));
        // Steps the main looper several times so work posted while handling the click, and by that
        // work, gets run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(hasText(page, "Total 24.00"));
        // hasText needs a whole-text match, so a view must read exactly "2".
        assertTrue(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "2"));
    }

    @Test
    public void aFailedChangeKeepsTheCartAsItWasAndSaysSo() throws Exception {
        // No update answer is written, so the quantity change has no answer to read.
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", true));
        View page = showCartTab();

        fire(presenterOf(page, tab), "item", "changeQuantity", "item", "increase");

        // The total and row are still the query's, and some toast has shown.
        assertTrue(hasText(page, "Total 12.00"));
        assertTrue(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Fresh milk"));
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void selectAllOnTheSubmitBarChecksTheCartThroughTheServer() throws Exception {
        // The query answer has the row unchecked at 0.00; the update answer has it checked at
        // 12.00.
        answer("mtop.trade.query.bag_5.0", cart(1, "0.00", false));
        answer("mtop.trade.update.bag_4.0", cart(1, "12.00", true));
        View page = showCartTab();

        page.findViewById(R.id.checkbox_container).performClick();
        AwaitWork.settle();

        assertTrue(hasText(page, "Total 12.00"));
        // A row view reading exactly "true" stands for the update answer's isChecked.
        assertTrue(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "true"));
    }

    @Test
    public void anAnswerInAProtocolThisClientDoesNotSpeakIsNotDrawn() throws Exception {
        // Only the protocol version changes, to "4.0".
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", true).replace("\"protocolVersion\":\"3.0\"",
                "\"protocolVersion\":\"4.0\""));
        View page = showCartTab();

        assertFalse(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Fresh milk"));
        // Instead of rows, the page shows the cart_downgrade message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cart_downgrade),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cleaningTheCartDeletesTheInvalidItemsAfterTheUserConfirms() throws Exception {
        // Adds an invalid row (tag invalidItem, isValid false) before the submit bar and lists it
        // in root_1's children. It also gives the submit bar a deleteClick event that is a delete
        // of type cartAdjustOperate.
        String withInvalid = cart(1, "12.00", true)
                .replace("\"submit_1\":{", "\"invalid_1\":{\"id\":\"v1\",\"tag\":\"invalidItem\",\"type\":\"dinamicx$cart_wdk_item\","
                        + "\"fields\":{\"itemId\":\"601\",\"cartId\":\"c9\",\"title\":\"Sold-out tea\",\"isValid\":false}},\"submit_1\":{")
                .replace("\"events\":{\"cartSubmit\"", "\"events\":{\"deleteClick\":[{\"type\":\"cartAdjustOperate\",\"fields\":{\"operateType\":\"delete\"}}],\"cartSubmit\"")
                .replace("[\"item_1\",\"submit_1\"]", "[\"item_1\",\"invalid_1\",\"submit_1\"]");
        answer("mtop.trade.query.bag_5.0", withInvalid);
        // The update answer has no invalid row, so the redraw drops "Sold-out tea".
        answer("mtop.trade.update.bag_4.0", cart(1, "12.00", true));
        View page = showCartTab();
        assertTrue(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Sold-out tea"));

        // The clean control first opens a confirm dialog; the delete waits for the user's tap.
        page.findViewById(R.id.button_clean_title).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(hasText(confirm.getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.cart_clean_confirm)));
        // Taps the dialog's view whose whole text is the cart_clean string.
        clickText(confirm.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.cart_clean));
        AwaitWork.settle();

        assertFalse(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Sold-out tea"));
        assertTrue(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Fresh milk"));
    }

    /**
     * Depth-first search that clicks the first TextView whose whole text equals text. Returns
     * performClick's result, which is false when the view has no click listener; false also when
     * no view matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void submittingTheCheckedRowsConfirmsThemAndOpensTheCheckout() throws Exception {
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", true));
        // The confirm answer carries exParams as a JSON string inside a string, and the buyParam
        // the checkout must receive.
        answer("mtop.wdk.cart.hema.confirm_2.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"exParams\":\"{\\\"wdksbt\\\":4}\","
                + "\"buyParam\":\"501_1\",\"selectedShopIds\":\"101\"}}");
        View page = showCartTab();

        fire(presenterOf(page, tab), "submit", "cartSubmit");
        // The confirm is answered on a worker thread and then on the main looper: wait for it.
        AwaitWork.until(() -> shadowOf(tab.getActivity()).peekNextStartedActivity() != null);

        android.content.Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(com.garroto.hippo.buy3.HMUltronTradeActivity.class.getName(), started.getComponent().getClassName());
        // buildOrderParams is a serialized map holding the confirm answer's buyParam.
        assertEquals("501_1", ((java.util.Map<?, ?>) started.getSerializableExtra("buildOrderParams")).get("buyParam"));
    }

    @Test
    public void submittingWithNothingCheckedAsksToChooseItems() throws Exception {
        // The only row is unchecked, so there is nothing to submit.
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", false));
        View page = showCartTab();

        fire(presenterOf(page, tab), "submit", "cartSubmit");

        // The page answers with the cart_submit_nothing_checked message instead of a request.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cart_submit_nothing_checked),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submittingWithoutTheShopsOfTheAddressSaysSoAndClosesTheLoading() throws Exception {
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", true));
        View page = showCartTab();
        // The provider now registered is the setup's proxy; the wrapper below forwards every call
        // to it.
        ILocationProvider shops = ServiceLocator.getInstance().getService(ILocationProvider.class);
        ServiceLocator.getInstance().register(ILocationProvider.class, (ILocationProvider) Proxy.newProxyInstance(
                ILocationProvider.class.getClassLoader(), new Class<?>[]{ILocationProvider.class},
                (proxy, method, args) -> "getShopIdsByUserAddr".equals(method.getName()) ? "" : method.invoke(shops, args)));

        fire(presenterOf(page, tab), "submit", "cartSubmit");

        // The expected error toast text.
        assertEquals("\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", ShadowToast.getTextOfLatestToast());
        // The loading dialog opened for the submit must be closed again after the failure.
        assertFalse(((Cart2Fragment) tab.getChildFragmentManager().findFragmentByTag("cart")).loadingDialog.isShowing());
    }

    @Test
    public void theLoadingShownASecondTimeStaysOpen() throws Exception {
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", true));
        showCartTab();
        Cart2Fragment cart = (Cart2Fragment) tab.getChildFragmentManager().findFragmentByTag("cart");

        // A second show before the first one's delay runs must not cancel it.
        cart.showLoadingDelayed();
        cart.showLoadingDelayed();
        // Runs the delayed shows, after which the dialog must be open.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cart.loadingDialog.isShowing());
        // Closes the dialog so it stays out of later tests' latest-dialog checks.
        cart.dismissLoading();
    }

    /** The cart answer with the item row's fields and events replaced and one more row before the submit bar. */
    private static String cartWith(String itemFields, String itemEvents, String extraRow, String global) {
        // Replaces the item's "quantity":1,"isChecked":true} with itemFields, so itemFields must
        // restate quantity and isChecked when they are wanted. itemEvents goes in front of
        // changeQuantity and must end with a comma.
        String answer = cart(1, "12.00", true)
                .replace("\"quantity\":1,\"isChecked\":true}", itemFields + "}")
                .replace("\"events\":{\"changeQuantity\"", "\"events\":{" + itemEvents + "\"changeQuantity\"");
        // extraRow must be a component keyed "item_2", since that is the key the hierarchy gains.
        if (extraRow != null) {
            answer = answer.replace("\"submit_1\":{", extraRow + ",\"submit_1\":{")
                    .replace("[\"item_1\",\"submit_1\"]", "[\"item_1\",\"item_2\",\"submit_1\"]");
        }
        // global goes in as the first members of the global object; it needs no trailing comma.
        return global == null ? answer : answer.replace("\"global\":{", "\"global\":{" + global + ",");
    }

    /**
     * Returns the first TextView, depth-first, whose text contains text, or null; unlike hasText
     * it matches a part of the text and does not check visibility.
     */
    private static View visibleText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = visibleText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void itemsOfTwoPaymentGroupsAreOfferedGroupByGroupAndARowChecksOutOnlyItsItems() throws Exception {
        // Two checked rows in different mutex groups, A "Store" at price 1200 and B "Partner" at
        // 800, so the charge button offers them group by group.
        answer("mtop.trade.query.bag_5.0", cartWith(
                "\"quantity\":1,\"isChecked\":true,\"mutex\":\"A\",\"groupTitle\":\"Store\",\"pay\":{\"price\":1200}", "",
                "\"item_2\":{\"id\":\"i2\",\"tag\":\"item\",\"type\":\"dinamicx$cart_wdk_item\",\"fields\":{\"itemId\":\"502\","
                        + "\"cartId\":\"c2\",\"title\":\"Partner bread\",\"quantity\":1,\"isChecked\":true,\"mutex\":\"B\","
                        + "\"groupTitle\":\"Partner\",\"pay\":{\"price\":800}}}", null));
        answer("mtop.wdk.cart.hema.confirm_2.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"exParams\":\"{\\\"wdksbt\\\":4}\","
                + "\"buyParam\":\"501_1\",\"selectedShopIds\":\"101\"}}");
        View page = showCartTab();

        // With two groups, the charge button opens the group popup instead of the checkout.
        page.findViewById(R.id.button_cart_charge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's view is kept in a static field of CartSubmitButton.
        View groups = hema.location.CartSubmitButton.groupChargeView;
        if (!groups.isShown()) {
            // Another page's overlay may still hold the growth layer: lay the popup out as it would show.
            groups.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            groups.layout(0, 0, 480, 800);
        }
        // Both group titles must be in the popup.
        View store = visibleText(groups, "Store");
        assertTrue(store != null && visibleText(groups, "Partner") != null);

        // Climbs from the "Store" title to the enclosing row that holds that group's charge
        // button.
        View row = store;
        while (row.findViewById(R.id.cart_group_item_charge) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.cart_group_item_charge).performClick();
        // The checkout opens after the confirm, which answers on a worker thread.
        AwaitWork.until(() -> shadowOf(tab.getActivity()).peekNextStartedActivity() != null);

        android.content.Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(com.garroto.hippo.buy3.HMUltronTradeActivity.class.getName(), started.getComponent().getClassName());
        // Only group A's cart id c1 goes to the checkout; c2 belongs to group B.
        assertTrue(started.getStringExtra("cartIds").contains("c1"));
        assertFalse(started.getStringExtra("cartIds").contains("c2"));
    }

    @Test
    public void favouritingTheInvalidItemsCollectsThemAndTheCartRedrawsWithoutThem() throws Exception {
        // The invalid row offers add-to-favourites and has a favoriteClick event; the submit bar
        // gains the delete event as in the clean test.
        String withInvalid = cart(1, "12.00", true)
                .replace("\"submit_1\":{", "\"invalid_1\":{\"id\":\"v1\",\"tag\":\"invalidItem\",\"type\":\"dinamicx$cart_wdk_item\","
                        + "\"fields\":{\"itemId\":\"601\",\"cartId\":\"c9\",\"title\":\"Sold-out tea\",\"isValid\":false,"
                        + "\"operate\":{\"addFavor\":\"true\"}},\"events\":{\"favoriteClick\":[{\"type\":\"favoriteClick\",\"fields\":{}}]}},"
                        + "\"submit_1\":{")
                .replace("\"events\":{\"cartSubmit\"", "\"events\":{\"deleteClick\":[{\"type\":\"cartAdjustOperate\",\"fields\":{\"operateType\":\"delete\"}}],\"cartSubmit\"")
                .replace("[\"item_1\",\"submit_1\"]", "[\"item_1\",\"invalid_1\",\"submit_1\"]");
        answer("mtop.trade.query.bag_5.0", withInvalid);
        // The collect answer marks item 601 as collected.
        answer("mtop.hema.cart.collect_1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"601\":\"true\"}}");
        answer("mtop.trade.update.bag_4.0", cart(1, "12.00", true));
        View page = showCartTab();

        fire(presenterOf(page, tab), "invalidItem", "favoriteClick");
        // Waits for the redraw from the update answer, which has no invalid row.
        AwaitWork.until(() -> !(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Sold-out tea")));

        assertFalse(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Sold-out tea"));
        assertTrue(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Fresh milk"));
        // The toast begins with the expected success text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("\u6536\u85cf\u6210\u529f"));
    }

    @Test
    public void theShopCouponPanelShowsItsCouponsAndTakesTheNewOnesFromTheNextAnswer() throws Exception {
        // The coupon event carries the shop and its coupon list as a JSON string inside the
        // fields.
        String coupon = "\"hmCB_applyCoupon\":[{\"type\":\"hmCB_applyCoupon\",\"fields\":{\"shopId\":\"101\",\"shopName\":\"Main store\","
                + "\"couponList\":\"[{\\\"title\\\":\\\"5 off\\\",\\\"desc\\\":\\\"over 50\\\"}]\"}}],";
        answer("mtop.trade.query.bag_5.0", cartWith("\"quantity\":1,\"isChecked\":true", coupon, null, null));
        // The update answer adds extraData.shopCoupons for shop 101 with a new coupon.
        answer("mtop.trade.update.bag_4.0", cartWith("\"quantity\":2,\"isChecked\":true", coupon, null,
                "\"extraData\":{\"shopCoupons\":{\"101\":[{\"title\":\"10 off\",\"desc\":\"over 80\"}]}}"));
        View page = showCartTab();

        fire(presenterOf(page, tab), "item", "hmCB_applyCoupon");
        // The coupon panel is the latest dialog; its view is kept to check it after the update.
        View panel = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleText(panel, "Main store") != null && visibleText(panel, "5 off over 50") != null);

        // Changing the quantity brings the update answer, and the open panel must show its new
        // coupons.
        fire(presenterOf(page, tab), "item", "changeQuantity", "item", "increase");

        assertTrue(visibleText(panel, "10 off over 80") != null);
    }

    @Test
    public void expandingTheInvalidFolderUnfoldsTheItemsBeyondTheOnesAlwaysShownAndTappedAgainFoldsThem() throws Exception {
        // Template for a folded main item, filled twice with the same number: 8 gives itemId "608"
        // and cartId "c8".
        String row = "\"tag\":\"mainItem\",\"type\":\"dinamicx$cart_wdk_item\",\"fields\":{\"itemId\":\"60%s\",\"cartId\":\"c%s\",\"isValid\":false}}";
        // The folder lists main items c8 and c9 with alwaysShowNum 1, and the hierarchy puts both
        // rows after it.
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", true)
                .replace("\"submit_1\":{", "\"folder_1\":{\"id\":\"f1\",\"tag\":\"wdkInvalidItemFolder\",\"type\":\"dinamicx$cart_wdk_item\","
                        + "\"fields\":{\"invalidMainItemIds\":\"c8,c9\",\"alwaysShowNum\":1},"
                        + "\"events\":{\"HM_validExpand\":[{\"type\":\"HM_validExpand\",\"fields\":{}}]}},"
                        + "\"main_8\":{\"id\":\"m8\"," + String.format(row, 8, 8) + ",\"main_9\":{\"id\":\"m9\"," + String.format(row, 9, 9)
                        + ",\"submit_1\":{")
                .replace("[\"item_1\",\"submit_1\"]", "[\"item_1\",\"folder_1\",\"main_8\",\"main_9\",\"submit_1\"]"));
        View page = showCartTab();
        CartPresenter presenter = presenterOf(page, tab);

        fire(presenter, "wdkInvalidItemFolder", "HM_validExpand");
        // After the first expand, m9, past the one always shown, has isFolded "true", while m8 has
        // no isFolded field.
        assertEquals("true", fieldsOf(presenter, "m9").getString("isFolded"));
        assertEquals(null, fieldsOf(presenter, "m8").getString("isFolded"));

        fire(presenter, "wdkInvalidItemFolder", "HM_validExpand");
        // The second tap on the folder sets m9's isFolded to "false".
        assertEquals("false", fieldsOf(presenter, "m9").getString("isFolded"));
    }

    @Test
    public void deletingARowFromItsMenuSendsTheDeleteAndTheCartRedrawsFromTheAnswer() throws Exception {
        // The row allows delete and favourite and has a menu event plus a delete event; the submit
        // bar also gets the delete event.
        answer("mtop.trade.query.bag_5.0", cartWith("\"quantity\":1,\"isChecked\":true,\"operate\":{\"delete\":\"true\",\"addFavor\":\"true\"}",
                "\"cartOperateDialog\":[{\"type\":\"cartOperateDialog\",\"fields\":{}}],"
                        + "\"deleteClick\":[{\"type\":\"cartAdjustOperate\",\"fields\":{\"operateType\":\"delete\"}}],",
                null, null).replace("\"events\":{\"cartSubmit\"",
                "\"events\":{\"deleteClick\":[{\"type\":\"cartAdjustOperate\",\"fields\":{\"operateType\":\"delete\"}}],\"cartSubmit\""));
        // The update answer replaces the row with "Rye bread" at 0.00, which only a redraw from it
        // can show.
        answer("mtop.trade.update.bag_4.0", cart(1, "0.00", true).replace("Fresh milk", "Rye bread"));
        View page = showCartTab();

        fire(presenterOf(page, tab), "item", "cartOperateDialog");
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The menu must hold this entry's label.
        assertTrue(visibleText(menu.getWindow().getDecorView(), "\u79fb\u5165\u6536\u85cf\u5939") != null);
        // A tap on the label lands on its button row, which holds the click.
        assertTrue(((View) visibleText(menu.getWindow().getDecorView(), "\u5220 \u9664").getParent()).performClick());
        AwaitWork.until(() -> !(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Fresh milk")));

        // The menu closes once the delete is sent.
        assertFalse(menu.isShowing());
        assertFalse(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Fresh milk"));
        assertTrue(hasText(page.findViewById(R.id.hm_cart2_recyclerview), "Rye bread"));
    }

    @Test
    public void theInvalidItemsFooterFoldsTheInvalidGroupAndRemembersItForTheNextCart() throws Exception {
        // Adds a footer component tagged invalidFooter with an expandClick event, and maps the
        // folder tag type to it in the global tag map.
        answer("mtop.trade.query.bag_5.0", cart(1, "12.00", true)
                .replace("\"submit_1\":{", "\"footer_1\":{\"id\":\"f2\",\"tag\":\"invalidFooter\",\"type\":\"dinamicx$cart_wdk_item\","
                        + "\"fields\":{\"title\":\"Show less\"},\"events\":{\"expandClick\":[{\"type\":\"expandClick\",\"fields\":{}}]}},\"submit_1\":{")
                .replace("[\"item_1\",\"submit_1\"]", "[\"item_1\",\"footer_1\",\"submit_1\"]")
                .replace("\"tagTypeMap\":{", "\"tagTypeMap\":{\"folder\":[\"invalidFooter\"],"));
        View page = showCartTab();
        CartPresenter presenter = presenterOf(page, tab);

        fire(presenter, "invalidFooter", "expandClick");

        // The footer's expand click sets its own isChecked to "true" in the component's fields.
        assertEquals("true", fieldsOf(presenter, "f2").getString("isChecked"));
    }

    /**
     * Finds a component by id, not by tag, and returns its fields; null when no component has that
     * id.
     */
    private static com.alibaba.fastjson.JSONObject fieldsOf(CartPresenter presenter, String id) {
        for (IDMComponent component : presenter.getDataContext().getComponents()) {
            if (id.equals(component.getId())) {
                return component.getFields();
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; a part of the text does not
     * count.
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
