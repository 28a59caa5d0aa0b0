/*
 * Drives NBSearchActivity end to end under Robolectric. A coupon search URL is opened through
 * NavBuilder, the intent it starts is used to build the page, and the goods search request is
 * answered from a JSON file in a temporary folder named by the retail.mtop.answers property. Each
 * test writes the answer before the step that sends the request and waits for background work to
 * settle. It then reads goods titles, coupon details, filter panel contents or tracked analytics
 * hits from the page. One test registers its own location provider through ServiceLocator to check
 * which shop ids the input page reports.
 */
package com.garroto.hippo.nbsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.search.widget.list.GoodsListView;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.RestoreProviders;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The coupon add-on search from /couponsearch: the coupon, its goods, a word searched from its input page. */
@RunWith(RobolectricTestRunner.class)
public class NBSearchActivityTest {
    /**
     * Coupon JSON sent URL-encoded as the couponinfo query; its couponTitle is the text the page
     * shows as the coupon title.
     */
    private static final String COUPON = "{\"couponId\":\"c1\",\"couponTitle\":\"Dairy coupon\",\"amount\":500,\"startFeeInstruction\":\"over 30\"}";

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        // One answers folder per test, set as the property before any request can be sent.
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        // This activity only serves as the source that starts the search page, and its application
        // fills AppContextHolder for navigation.
        from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
    }

    private void answer(String body) throws Exception {
        // Every call writes the same file, so a later answer replaces the earlier one for any
        // request sent after it.
        Files.write(new File(answers, "mtop.wdk.search.item.txd_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws Exception {
        AwaitWork.settleOver(Duration.ofSeconds(1));
    }

    /**
     * The page is opened through its URL instead of being built directly, so its intent carries
     * what navigation makes of the query. The intent that started it then builds the page, and the
     * first search is allowed to settle before the page is returned.
     */
    private NBSearchActivity open() throws Exception {
        assertTrue(NavBuilder.from(from).openString("https://h5.shop.example/couponsearch?couponinfo=" + Uri.encode(COUPON)));
        Intent started = shadowOf(from).getNextStartedActivity();
        NBSearchActivity page = Robolectric.buildActivity(NBSearchActivity.class, started).setup().get();
        settle();
        return page;
    }

    /**
     * Depth first, collects the text of every view with the goods title id, so the order follows
     * the rows in the view tree.
     */
    private static List<String> titles(View view) {
        List<String> found = new ArrayList<>();
        if (view.getId() == R.id.search_goods_title) {
            found.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void couponGoodsListedThenAWordSearchedFromTheInputPage() throws Exception {
        answer("{\"data\":{\"itemList\":[{\"itemId\":\"1\",\"title\":\"Fresh milk\",\"price\":\"12.90\"}]}}");
        NBSearchActivity page = open();
        assertEquals("Dairy coupon", String.valueOf(((TextView) page.findViewById(R.id.search_coupon_title)).getText()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_coupon_info).getVisibility());
        GoodsListView list = page.findViewById(R.id.search_list_view);
        // The first answer fills the list on open.
        assertEquals(List.of("Fresh milk"), titles(list));

        // Tapping the search area opens the input page.
        page.findViewById(R.id.search_edit_attrs_layout).performClick();
        settle();
        // Written only after the first search has settled, so the word search gets this answer
        // while the opening search got the first one.
        answer("{\"data\":{\"itemList\":[{\"itemId\":\"2\",\"title\":\"Yoghurt\",\"price\":\"6.00\"}]}}");
        EditText box = page.findViewById(R.id.search_edittext);
        box.setText("yoghurt");
        page.findViewById(R.id.search_item_confirm).performClick();
        settle();
        assertEquals(List.of("Yoghurt"), titles(list));
        // The searched word shows as the first child of the search area.
        TextView chip = (TextView) ((ViewGroup) page.findViewById(R.id.search_edit_attrs_layout)).getChildAt(0);
        assertEquals("yoghurt", String.valueOf(chip.getText()));
    }

    /** The answer's brand facet is listed in the brand panel; a confirmed brand names the tab. */
    @Test
    public void brandFacetOfTheAnswerIsListedAndPicked() throws Exception {
        // The answer carries one facet whose field is brand, with a single value.
        answer("{\"data\":{\"itemList\":[{\"itemId\":\"1\",\"title\":\"Fresh milk\",\"price\":\"12.90\"}],"
                + "\"facets\":[{\"id\":\"f1\",\"field\":\"brand\",\"fieldValues\":[{\"code\":\"b1\",\"value\":\"Dairy Farm\"}]}]}}");
        NBSearchActivity page = open();
        page.findViewById(R.id.search_edit_attrs_layout).performClick();
        settle();
        ((EditText) page.findViewById(R.id.search_edittext)).setText("milk");
        page.findViewById(R.id.search_item_confirm).performClick();
        settle();
        ViewGroup menu = page.findViewById(R.id.search_filter_menu);
        // In the filter menu the first child holds the tabs, of which the third is the brand tab,
        // and the second child holds the panel it opens.
        TextView brandTab = (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(2);
        brandTab.performClick();
        ViewGroup brandBar = (ViewGroup) ((ViewGroup) menu.getChildAt(1)).getChildAt(0);
        // The brand bar's first child lists one view per brand value.
        ViewGroup brands = (ViewGroup) brandBar.getChildAt(0);
        assertEquals(1, brands.getChildCount());
        assertEquals("Dairy Farm", String.valueOf(((TextView) brands.getChildAt(0)).getText()));
        brands.getChildAt(0).performClick();
        ((ViewGroup) brandBar.getChildAt(1)).getChildAt(1).performClick();
        settle();
        // Once confirmed, the brand tab shows the picked brand's value.
        assertEquals("Dairy Farm", String.valueOf(brandTab.getText()));
    }

    @Test
    public void failedRequestStopsLoadingWithNoGoods() throws Exception {
        // No answer file is written, so the search request fails.
        NBSearchActivity page = open();
        // The progress view is gone even though the request failed, and the list stays empty.
        assertEquals(View.GONE, page.findViewById(R.id.search_result_progress).getVisibility());
        assertEquals(List.of(), titles(page.findViewById(R.id.search_list_view)));
    }

    /** Opened without a shopid, the input page's events carry the address's shop ids, not the located position's location ids. */
    @Test
    public void withoutAShopIdTheInputPageUsesTheAddressShops() throws Exception {
        // A dynamic proxy implements ILocationProvider: the address lookup returns 101, the geo
        // lookup 9001, boolean methods false, and every other method null.
        ServiceLocator.getInstance().register(ILocationProvider.class, (ILocationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ILocationProvider.class},
                (proxy, method, args) -> "getShopIdsByUserAddr".equals(method.getName()) ? "101"
                        : "getLocationIdsByGeoLoc".equals(method.getName()) ? "9001"
                        : method.getReturnType() == boolean.class ? false : null));
        NBSearchActivity page = open();
        page.findViewById(R.id.search_edit_attrs_layout).performClick();
        settle();
        // Backing out of the input page sends the analytics hit that is checked below.
        page.findViewById(R.id.search_item_back).performClick();

        Map<String, String> back = null;
        // Keeps the last sent hit whose arg1 is Cancle, so any earlier hit with that label is
        // overridden.
        for (Map<String, String> hit : UTAnalytics.getInstance().getDefaultTracker().getSentHits()) {
            back = "Cancle".equals(hit.get("arg1")) ? hit : back;
        }
        // 101 shows that the shop id came from the address lookup; 9001 would have meant the geo
        // lookup.
        assertEquals("101", back.get("shopid"));
    }
}
