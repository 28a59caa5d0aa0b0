/*
 * Builds a signed-in cart at shop 101 and drives a service change through it. The cart answer has
 * one item row whose click fires cartShowSku. The test hosts the cart fragment, records that row's
 * component and clicks the nearest clickable ancestor of its title. The success test checks the
 * panel's title and current-service line, then picks another service. It expects the panel to
 * close, the row's fields to update and the list to show the updated title. The failure test
 * writes no service answer and expects a toast and no showing panel.
 */
package com.garroto.hippo.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.CartContainerFragment;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.Cart2Fragment;
import com.garroto.hippo.cart2.CartPageTest;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AwaitWork;
import hema.location.RestoreProviders;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Choosing a cart row's service: the row's cartShowSku event reaches ServiceChooseSubscriber, which
 * opens the SKU module's panel (registered at start) with the item's services from the server; the
 * choice is sent with the cart's update and the row redraws from its answer. A failed service
 * request says so and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceChooseTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders(ILocationProvider.class);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The folder of canned answers for this test, one file per API written by answer().
     */
    private File answers;

    @Before
    public void signedInAtAShop() throws Exception {
        hema.location.ActivityStack.init(RuntimeEnvironment.getApplication());
        // Registers a dynamic proxy as the location provider: both shop id lookups return 101,
        // matching the shopId in the cart answer. Every other method gets a value chosen by its
        // return type.
        ServiceLocator.getInstance().register(ILocationProvider.class, (ILocationProvider) Proxy.newProxyInstance(
                ILocationProvider.class.getClassLoader(), new Class<?>[]{ILocationProvider.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if ("getShopIds".equals(method.getName()) || "getShopIdsByUserAddr".equals(method.getName())) {
                        return "101";
                    }
                    // String gets an empty string, boolean false, int 0 and long 0L, so primitive
                    // callers are not handed null; any other return type gets null.
                    return type == String.class ? "" : type == boolean.class ? Boolean.FALSE
                            : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                }));
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        com.garroto.hippo.cart2.data.CartCacheManager.getInstance().loadDefault();
        com.garroto.hippo.cart2.cache.HMCartCacheHelper.INSTANCE.cleanAsyncDataCache();
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    /**
     * Writes body as UTF-8 to the API's file in the answers folder, replacing any earlier answer
     * for that API.
     */
    private void answer(String api, String body) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** The cart with one row (its service by name) whose tap is the service choice. */
    private static String cart(String serviceName) {
        // The single row has itemId 501, shopId 101 and cartId c1, and only serviceName varies;
        // the update answer reuses this cart with a new service and a changed title.
        return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"data\":{\"root_1\":{\"id\":\"1\",\"tag\":\"root\",\"type\":\"block\"},"
                + "\"item_1\":{\"id\":\"i1\",\"tag\":\"item\",\"type\":\"dinamicx$cart_wdk_item\","
                + "\"fields\":{\"itemId\":\"501\",\"shopId\":\"101\",\"cartId\":\"c1\",\"title\":\"Fresh fish\","
                + "\"serviceName\":\"" + serviceName + "\",\"quantity\":1,\"isChecked\":true},"
                + "\"events\":{\"itemClick\":[{\"type\":\"cartShowSku\",\"fields\":{}}]}}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"item_1\"]}},"
                + "\"container\":{\"data\":[{\"containerType\":\"dinamicx\",\"name\":\"cart_wdk_item\",\"version\":\"1\","
                + "\"type\":[\"dinamicx$cart_wdk_item\"]}]},"
                + "\"endpoint\":{\"protocolVersion\":\"3.0\"},"
                + "\"global\":{\"tagTypeMap\":{\"item\":[\"item\"]}}}}";
    }

    /**
     * The cart fragment's root view, kept so the success test can search the redrawn list.
     */
    private View page;
    /**
     * The item row's component from the presenter's data context; the success test reads its
     * fields after the update.
     */
    private IDMComponent row;

    private void showCartAndTapTheRow() throws Exception {
        // Hosts the cart container in CartPageTest's host activity and commits it synchronously,
        // so its view and child fragment exist before the settle.
        CartPageTest.HostActivity activity = Robolectric.buildActivity(CartPageTest.HostActivity.class).setup().get();
        CartContainerFragment tab = new CartContainerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        page = tab.getView();
        // Walks every component and keeps the last one tagged item; the cart answer has exactly
        // one such row.
        for (IDMComponent component : ((Cart2Fragment) tab.getChildFragmentManager().findFragmentByTag("cart"))
                .cartPresenter.getDataContext().getComponents()) {
            this.row = "item".equals(component.getTag()) ? component : this.row;
        }
        // The title is a text view inside the row, so the walk climbs parents to the nearest view
        // with a click listener and clicks that.
        View row = find(page.findViewById(R.id.hm_cart2_recyclerview), "Fresh fish");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    private static void idle() throws InterruptedException {
        AwaitWork.settle();
    }

    @Test
    public void aChosenServiceIsSentWithTheCartUpdateAndTheRowRedraws() throws Exception {
        // Three answers in call order: the cart shows No service, the service query offers No
        // service with sku 0 and Cut into pieces with sku 11, and the update returns the cart with
        // the new service and a changed title so the redraw can be seen.
        answer("mtop.trade.query.bag_5.0", cart("No service"));
        answer("mtop.wdk.sku.service.query_1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"services\":["
                + "{\"serviceSkuId\":0,\"serviceName\":\"No service\"},{\"serviceSkuId\":11,\"serviceName\":\"Cut into pieces\"}]}}");
        answer("mtop.trade.update.bag_4.0", cart("Cut into pieces").replace("Fresh fish", "Fresh fish, cut"));

        showCartAndTapTheRow();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        View sheet = panel.getWindow().getDecorView();
        assertNotNull(find(sheet, RuntimeEnvironment.getApplication().getString(R.string.sku_service_title)));
        // The current service appears as its name and the current-marker string on two lines of
        // one text view.
        assertNotNull(find(sheet, "No service\n" + RuntimeEnvironment.getApplication().getString(R.string.sku_service_current)));
        find(sheet, "Cut into pieces").performClick();
        idle();

        assertFalse(panel.isShowing());
        // The row's own fields now carry sku 11 and its name, so the choice reached the component.
        assertEquals("11", row.getFields().getString("serviceSkuId"));
        assertEquals("Cut into pieces", row.getFields().getString("serviceName"));
        // The changed title comes only from the update answer, so finding it shows the row was
        // redrawn from that answer.
        assertNotNull(find(page.findViewById(R.id.hm_cart2_recyclerview), "Fresh fish, cut"));
    }

    @Test
    public void aFailedServiceRequestSaysSoAndOpensNoPanel() throws Exception {
        // Only the cart answer is written; the service query has none here.
        answer("mtop.trade.query.bag_5.0", cart("No service"));

        showCartAndTapTheRow();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sku_service_failed), ShadowToast.getTextOfLatestToast());
        Dialog panel = ShadowDialog.getLatestDialog();
        // Passes when no dialog was ever created or when the latest one is not showing.
        assertTrue(panel == null || !panel.isShowing());
    }

    /**
     * Depth-first search, children in order, for the first TextView whose text equals the given
     * string; returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
}
