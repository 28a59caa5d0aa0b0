/*
 * These tests drive the search results page through real navigation. Each test writes canned JSON
 * answers into a temporary folder named by a system property. It then opens a /searchresult link
 * through NavBuilder and builds the SearchActivity from the captured intent. Background work is
 * settled before any view is checked. Answer files are named after the request plus .json, so a
 * test rewrites a file before the tap that triggers the next request. Two recursive view walkers
 * collect visible texts from the list and the cart badge. The last test exercises the image
 * category adapter alone, without a page.
 */
package com.garroto.hippo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.search.widget.list.GoodsListView;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowToast;

/** The results page from /searchresult: goods from the search answer, a failed request, correction, direct link. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {
    /**
     * A JSON fragment rather than a whole object: callers splice it inside a "data" object, so it
     * starts at the key and carries no braces. Its two prices, 12.90 and 8.50, are expected back
     * as ¥12.90 and ¥8.50.
     */
    private static final String ITEMS = "\"itemList\":[{\"itemId\":\"1\",\"skuCode\":\"s1\",\"title\":\"Fresh milk\",\"price\":\"12.90\"},"
            + "{\"itemId\":\"2\",\"skuCode\":\"s2\",\"title\":\"Milk tea\",\"price\":\"8.50\"}]";

    /**
     * TemporaryFolder gives every test a fresh empty folder and deletes it afterwards, so an
     * answer written in one test never reaches another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        // Set before any page opens, because opening the page already fires the first search.
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        // A plain Activity serves only as the launcher; its shadow records the intent that open()
        // reads back.
        from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
    }

    @After
    public void tearDown() {
        // Cleared so a later test in the same JVM never points at a folder that has been deleted.
        System.clearProperty("retail.mtop.answers");
    }

    private void answer(String body) throws Exception {
        // The one-argument form answers the search request itself, which is what most tests need.
        answer("mtop.wdk.search.item.txd_1.0", body);
    }

    private void answer(String file, String body) throws Exception {
        // Files.write replaces an existing file, so writing the same name again changes what the
        // next request reads.
        Files.write(new File(answers, file + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws Exception {
        // Waits up to one second for queued work, so the assertions after a tap see the finished
        // result.
        AwaitWork.settleOver(Duration.ofSeconds(1));
    }

    private SearchActivity open(String word) throws Exception {
        // openString returns whether the link was handled, so an unmatched route fails here
        // instead of later.
        assertTrue(NavBuilder.from(from).openString("https://h5.shop.example/searchresult?textname=" + word));
        Intent started = shadowOf(from).getNextStartedActivity();
        // Building from the captured intent hands the page the same textname it would get at
        // runtime; setup() runs it through create, start and resume.
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        settle();
        return page;
    }

    /**
     * Depth-first and parent before children, so results come out in on-screen order. Only visible
     * views count, and any view carrying the id must be a TextView or the cast throws.
     */
    private static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            found.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    @Test
    public void failedSearchOffersRetryThatListsTheGoods() throws Exception {
        // No answer file exists yet, so this first search fails, leaving the error header shown
        // and the list empty.
        SearchActivity page = open("milk");
        GoodsListView list = page.findViewById(R.id.search_list_view);
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_header_error).getVisibility());
        assertEquals(0, list.getListAdapter().getGoodsCount());

        // Written before the tap so the retry reads it; hasMore false is what produces the single
        // no-more footer.
        answer("{\"data\":{\"hasMore\":false,\"totalCount\":2," + ITEMS + "}}");
        page.findViewById(R.id.search_header_error).performClick();
        settle();
        assertEquals(View.GONE, page.findViewById(R.id.search_header_error).getVisibility());
        assertEquals(List.of("Fresh milk", "Milk tea"), texts(list, R.id.search_goods_title));
        assertEquals(List.of("¥12.90", "¥8.50"), texts(list, R.id.search_goods_price));
        assertEquals(List.of(page.getString(R.string.hm_search_no_more)), texts(list, R.id.search_list_footer_text));
    }

    @Test
    public void correctedWordOrTheTypedOneSearchedOnTap() throws Exception {
        // The answer corrects the typed milkk to milk. The original-word header is expected to
        // show the formatted string built from milkk.
        answer("{\"data\":{\"correctWord\":\"milk\"," + ITEMS + "}}");
        SearchActivity page = open("milkk");
        View box = page.findViewById(R.id.search_edit_attrs_layout);
        assertEquals(List.of(page.getString(R.string.hm_search_original, "milkk")),
                texts(page.findViewById(R.id.search_list_view), R.id.search_header_original));

        // After this tap, the first child of the search box is expected to hold the corrected word
        // milk; the cast assumes that child is a TextView.
        page.findViewById(R.id.search_header_correction).performClick();
        settle();
        assertEquals("milk", String.valueOf(((TextView) ((ViewGroup) box).getChildAt(0)).getText()));
    }

    @Test
    public void headerAdOpensItsLink() throws Exception {
        answer("{\"data\":{" + ITEMS + ",\"headerAd\":{\"title\":\"Milk week\",\"linkUrl\":\"https://h5.shop.example/searchmain?textname=week\"}}}");
        SearchActivity page = open("milk");
        TextView ad = page.findViewById(R.id.search_header_ad);
        assertEquals("Milk week", String.valueOf(ad.getText()));
        // Unlike the direct-link case below, following the header ad starts the link while the
        // search page stays open.
        ad.performClick();
        assertEquals("https://h5.shop.example/searchmain?textname=week", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(!page.isFinishing());
    }

    @Test
    public void keywordWithDirectLinkOpensItAndClosesTheSearch() throws Exception {
        // This answer has adInfo with a link and no itemList, so simply opening the page launches
        // the link and finishes the page.
        answer("{\"data\":{\"adInfo\":{\"linkUrl\":\"https://h5.shop.example/searchmain?textname=member\"}}}");
        SearchActivity page = open("member");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("https://h5.shop.example/searchmain?textname=member", next.getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void sortAndFilterChipSearchAgainAndKeepTheirPick() throws Exception {
        // One product_property_tab filter with one value, Local, which is expected to become the
        // first chip.
        answer("{\"data\":{" + ITEMS + ",\"rowFilterArray\":[{\"type\":\"product_property_tab\",\"facetParams\":"
                + "{\"id\":\"f1\",\"field\":\"origin\",\"fieldValues\":[{\"code\":\"local\",\"value\":\"Local\"}]}}]}}");
        SearchActivity page = open("milk");
        GoodsListView list = page.findViewById(R.id.search_list_view);

        // Replaces the search answer before the sort tap, so the list afterwards shows only this
        // item.
        answer("{\"data\":{\"itemList\":[{\"itemId\":\"3\",\"title\":\"Best seller\"}]}}");
        page.findViewById(R.id.search_filter_sales_sort).performClick();
        settle();
        // Selection moves from the default sort to the sales sort.
        assertTrue(page.findViewById(R.id.search_filter_sales_sort).isSelected());
        assertTrue(!page.findViewById(R.id.search_filter_default_sort).isSelected());
        assertEquals(List.of("Best seller"), texts(list, R.id.search_goods_title));

        ViewGroup chips = page.findViewById(R.id.search_filter_type_list);
        View local = chips.getChildAt(0);
        assertEquals("Local", String.valueOf(((TextView) local).getText()));
        // A fresh answer for the chip's search; the chip is then expected to stay selected after
        // results return.
        answer("{\"data\":{\"itemList\":[{\"itemId\":\"4\",\"title\":\"Local milk\"}]}}");
        local.performClick();
        settle();
        assertTrue(local.isSelected());
        assertEquals(List.of("Local milk"), texts(list, R.id.search_goods_title));
    }

    @Test
    public void rowCartButtonAddsTheItemAndTheBadgeCounts() throws Exception {
        // Three answer files: the search, the add-to-bag call and the price query whose count 3
        // should appear on the badge.
        answer("{\"data\":{" + ITEMS + "}}");
        answer("mtop.trade.addBag", "{\"data\":{\"cartId\":\"9\"}}");
        answer("mtop.trade.query.price", "{\"data\":{\"count\":3}}");
        SearchActivity page = open("milk");
        // Child index 1 of the list is taken as the row whose cart button is tapped.
        View first = ((ViewGroup) page.findViewById(R.id.search_list_view)).getChildAt(1);
        first.findViewById(R.id.search_goods_cart).performClick();
        settle();
        // The badge is read with visibleTexts, which picks up only id-less all-digit texts, so it
        // yields ["3"].
        assertEquals(List.of("3"), visibleTexts(page.findViewById(R.id.search_cart_icon_layout)));
    }

    @Test
    public void failedRowAddSaysSoAndTakesTapsAgain() throws Exception {
        answer("{\"data\":{" + ITEMS + "}}");
        // A ret entry marks the add as failed; the page is expected to show the failure toast and
        // leave the button tappable.
        answer("mtop.trade.addBag", "{\"ret\":[\"FAIL_BIZ_OUT_OF_STOCK::sold out\"],\"data\":{}}");
        SearchActivity page = open("milk");
        View cart = ((ViewGroup) page.findViewById(R.id.search_list_view)).getChildAt(1).findViewById(R.id.search_goods_cart);
        cart.performClick();
        settle();
        assertEquals(page.getString(R.string.hm_search_add_cart_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(cart.isEnabled());
    }

    /**
     * Stops at any view that is not visible, skipping its whole subtree. Only TextViews with no id
     * and text made of digits alone are kept, so labels with ids or words are ignored.
     */
    private static List<String> visibleTexts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && view.getId() == View.NO_ID && ((TextView) view).getText().toString().matches("\\d+")) {
            found.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** A category row rebound to the same category at another place (a refresh in a new order) reports the place it now shows. */
    @Test
    public void anImageCategoryRowMovedByARefreshReportsItsNewPlace() {
        com.garroto.hippo.search.model.ImageCategory fruit = new com.garroto.hippo.search.model.ImageCategory();
        fruit.showName = "Fruit";
        fruit.imgUrl = "fruit.png";
        com.garroto.hippo.search.model.ImageCategory dairy = new com.garroto.hippo.search.model.ImageCategory();
        dairy.showName = "Dairy";
        dairy.imgUrl = "dairy.png";
        com.garroto.hippo.search.adapter.ImageCategoryAdapter adapter = new com.garroto.hippo.search.adapter.ImageCategoryAdapter(from);
        List<Integer> tapped = new ArrayList<>();
        // Records only the reported index, so the assertion checks just the position.
        adapter.setCategoryClickListener((category, index, selected, old) -> tapped.add(index));
        adapter.updateCategories(java.util.Arrays.asList(fruit, dairy));
        // View type 0; the new RecyclerView serves only as a parent to inflate the row into.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(new androidx.recyclerview.widget.RecyclerView(from), 0);
        // The row first shows Fruit at position 0. After the order is reversed, it is rebound at
        // position 1, which holds Fruit again.
        adapter.bindViewHolder(row, 0);
        adapter.updateCategories(java.util.Arrays.asList(dairy, fruit));
        adapter.bindViewHolder(row, 1);

        row.itemView.performClick();

        // Exactly one tap, reporting position 1 where Fruit now sits, not the 0 it was first bound
        // at.
        assertEquals(java.util.Arrays.asList(1), tapped);
    }
}
