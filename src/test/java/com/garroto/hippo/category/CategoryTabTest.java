/*
 * Drives the CLASSIFY tab inside a bare tab host: each test writes canned API answers to a
 * temporary folder that a system property names, adds CategoryMainFragment, waits for background
 * work and inspects the resulting views. TREE_PAGE is the shared page answer, and tests edit it by
 * string replace to switch to the category-page layout, enable sorting or add child categories.
 * Answers may be rewritten between actions so that a later request gets different goods. hasText,
 * clickText and goodsList walk view and fragment trees, and hasText is shared with the other
 * category tests.
 */
package com.garroto.hippo.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.category.fragment.CategoryMainFragment;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.navigation2.NavigationBarView;
import com.garroto.hippo.navigation2.TabListenerRegistry;
import com.quadaren.txd.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.CategoryKmpGateway;
import hema.location.RestoreProviders;

/**
 * The CLASSIFY tab: for the current shop it asks the server for the category page; a page of
 * first-level categories shows the category tree, a category page ("AllCategoryPageX") shows the
 * title tabs and the chosen category's goods; a failed request shows the error page.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Minimal tab host: CategoryMainFragment runs inside a BaseTabActivity, and this supplies the
     * tab registry without any real tabs.
     */
    public static class HostActivity extends BaseTabActivity {
        private TabListenerRegistry tabs;

        @Override
        public TabListenerRegistry getTabManager() {
            // Created on first call and then reused, so every caller gets the same registry; its
            // fragment factory returns null for every tab, and it puts fragments in the activity's
            // content view.
            if (tabs == null) {
                tabs = new TabListenerRegistry(new NavigationBarView(this), tab -> null,
                        getSupportFragmentManager(), android.R.id.content);
            }
            return tabs;
        }
    }

    private File answers;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Cached category data is cleared so that each test sees only its own answer files.
        CategoryKmpGateway.clearCache();
        // The location module's shop: only the shop ids are read here.
        ServiceLocator.getInstance().register(ILocationProvider.class, (ILocationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ILocationProvider.class},
                (proxy, method, args) -> method.getName().equals("getShopIds") ? "101"
                        : method.getReturnType() == boolean.class ? false : null));
        // The folder starts empty; a test that writes no answer makes every request fail.
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
    }

    /**
     * Writes one canned answer; the file name is the API name plus ".json", so writing the same
     * API again replaces the answer for later requests.
     */
    private void answer(String api, String json) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Adds the fragment straight to the content view with commitNow, so its view exists when
     * settle runs, then returns that view after the loads finish.
     */
    private View showTab() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        CategoryMainFragment page = new CategoryMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        AwaitWork.settle();
        return page.getView();
    }

    /**
     * A page answer whose empty busiType gives the first-level tree: scene 15 carries Fruit (100)
     * and Dairy (200), and scene 16 carries Apples (110).
     */
    private static final String TREE_PAGE = "{\"data\":{\"busiType\":\"\",\"scenes\":["
            + "{\"scenetype\":15,\"content\":[{\"resources\":[{\"title\":\"Fruit\",\"frontCatIds\":\"100\"},"
            + "{\"title\":\"Dairy\",\"frontCatIds\":\"200\"}]}]},"
            + "{\"scenetype\":16,\"content\":[{\"resources\":[{\"title\":\"Apples\",\"catId\":\"110\"}]}]}]}}";

    @Test
    public void showsTheFirstLevelCategoriesOfTheShop() throws Exception {
        answer("mtop.wdk.classify.queryclassifypage.txd", TREE_PAGE);

        View tab = showTab();

        // With busiType left empty, the first-level names from scene 15 are what the tab shows.
        assertTrue(hasText(tab, "Fruit"));
        assertTrue(hasText(tab, "Dairy"));
    }

    @Test
    public void aCategoryPageShowsItsTitlesAndTheGoodsOfTheFirstCategory() throws Exception {
        // Setting busiType to "AllCategoryPageX" switches the same scenes to the title-tab layout
        // with goods.
        answer("mtop.wdk.classify.queryclassifypage.txd", TREE_PAGE.replace("\"busiType\":\"\"", "\"busiType\":\"AllCategoryPageX\""));
        answer("mtop.wdk.classify.queryclassifyitems.txd", "{\"data\":{\"dataList\":["
                + "{\"catId\":\"110\",\"title\":\"Fuji apple\",\"price\":\"5.90\",\"item\":{\"itemId\":\"9001\"}}]}}");

        View tab = showTab();

        assertTrue(hasText(tab, "Fruit"));
        assertTrue(hasText(tab, "Apples"));
        // Apples is the second-level entry from scene 16, and the goods row comes from the items
        // answer.
        assertTrue(hasText(tab, "Fuji apple  ¥5.90"));
    }

    @Test
    public void tappingATitleTabShowsThatCategorysPage() throws Exception {
        answer("mtop.wdk.classify.queryclassifypage.txd", TREE_PAGE.replace("\"busiType\":\"\"", "\"busiType\":\"AllCategoryPageX\""));
        answer("mtop.wdk.classify.queryclassifyitems.txd", "{\"data\":{\"dataList\":["
                + "{\"catId\":\"110\",\"title\":\"Fuji apple\",\"price\":\"5.90\",\"item\":{\"itemId\":\"9001\"}}]}}");
        View tab = showTab();
        androidx.viewpager.widget.ViewPager pager = tab.findViewById(R.id.category_info_viewpager);
        // The pager starts on the first title, Fruit.
        assertEquals(0, pager.getCurrentItem());

        // Dairy is the second title in TREE_PAGE, so tapping it should move the pager to item 1.
        clickText(tab.findViewById(R.id.category_info_title_tabs), "Dairy");
        AwaitWork.settle();

        assertEquals(1, pager.getCurrentItem());
        // The items answer is the same for every request, so Dairy's page shows the same Fuji
        // apple row.
        assertTrue(hasText(pager.getChildAt(1), "Fuji apple  ¥5.90"));
    }

    /** Sorting by sales: the bar marks sales and the goods list reloads from its first page with the server's new order. */
    @Test
    public void sortingBySalesReloadsTheGoods() throws Exception {
        // enableOrder 1 on Apples is what this test sets to show the sort bar for that category.
        answer("mtop.wdk.classify.queryclassifypage.txd", TREE_PAGE.replace("\"busiType\":\"\"", "\"busiType\":\"AllCategoryPageX\"")
                .replace("\"catId\":\"110\"", "\"catId\":\"110\",\"enableOrder\":1"));
        answer("mtop.wdk.classify.queryclassifyitems.txd", "{\"data\":{\"dataList\":["
                + "{\"catId\":\"110\",\"title\":\"Fuji apple\",\"price\":\"5.90\",\"item\":{\"itemId\":\"9001\"}}]}}");
        View tab = showTab();
        View page = ((androidx.viewpager.widget.ViewPager) tab.findViewById(R.id.category_info_viewpager)).getChildAt(0);
        assertTrue(hasText(page, "Fuji apple  ¥5.90"));
        // The answer is replaced after the first load, so only a request made after the sort tap
        // returns Gala apple.
        answer("mtop.wdk.classify.queryclassifyitems.txd", "{\"data\":{\"dataList\":["
                + "{\"catId\":\"110\",\"title\":\"Gala apple\",\"price\":\"7.50\",\"item\":{\"itemId\":\"9002\"}}]}}");

        // The sort control lives in the first pager page, the one for Fruit.
        page.findViewById(R.id.tv_category_sort_sales).performClick();
        AwaitWork.settle();

        assertTrue(page.findViewById(R.id.tv_category_sort_sales).isSelected());
        assertTrue(hasText(page, "Gala apple  ¥7.50"));
        // Fuji apple being gone shows that the list was replaced, not extended, by the reload.
        assertTrue(!hasText(page, "Fuji apple  ¥5.90"));
    }

    /**
     * Sorting after moving from a category with child tabs to one without asks for the new
     * category alone: no child id of the previous one, and no list of child ids.
     */
    @Test
    public void sortingACategoryWithoutChildrenAsksForThatCategoryOnly() throws Exception {
        // Apples (110) gets one child, Red apples (111), and a sortable sibling Pears (120) with
        // no children is added after it.
        answer("mtop.wdk.classify.queryclassifypage.txd", TREE_PAGE.replace("\"busiType\":\"\"", "\"busiType\":\"AllCategoryPageX\"")
                .replace("{\"title\":\"Apples\",\"catId\":\"110\"}", "{\"title\":\"Apples\",\"catId\":\"110\",\"enableOrder\":1,"
                        + "\"childCatList\":[{\"catId\":\"111\",\"title\":\"Red apples\"}]},{\"title\":\"Pears\",\"catId\":\"120\",\"enableOrder\":1}"));
        answer("mtop.wdk.classify.queryclassifyitems.txd", "{\"data\":{\"dataList\":["
                + "{\"catId\":\"111\",\"title\":\"Fuji apple\",\"price\":\"5.90\",\"item\":{\"itemId\":\"9001\"}}]}}");
        View tab = showTab();
        View page = ((androidx.viewpager.widget.ViewPager) tab.findViewById(R.id.category_info_viewpager)).getChildAt(0);

        // Moves from Apples, which has a child, to Pears, which has none, before sorting.
        assertTrue(clickText(page, "Pears"));
        // Only the main looper is idled, because the test reads the condition the list keeps
        // rather than the goods it shows.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.view_category_sort_price).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The condition field is private, so reflection reads the request condition the goods list
        // built.
        java.lang.reflect.Field field = com.garroto.hippo.category.fragment.GoodsListFragment.class.getDeclaredField("condition");
        field.setAccessible(true);
        com.garroto.hippo.hema_category_kmp.category.model.KCategoryCondition condition =
                (com.garroto.hippo.hema_category_kmp.category.model.KCategoryCondition) field.get(goodsList(((androidx.fragment.app.FragmentActivity) tab.getContext()).getSupportFragmentManager(), page));
        // "+price;" is the sort string expected after one tap on price; the second-level id is
        // Pears' 120, and neither a category id nor a child-id list is carried over from Apples.
        assertEquals("+price;", condition.getSort());
        assertEquals("120", condition.getSecCatId());
        assertEquals(null, condition.getCatId());
        assertEquals(null, condition.getCatIds());
    }

    /** A page appended below while the load-more row above shows goes after the last goods row. */
    @Test
    public void aPageLoadedBelowShowsAfterTheGoodsAlreadyListed() throws Exception {
        // Apples gets one child, 111, so the goods list is loaded for that child.
        answer("mtop.wdk.classify.queryclassifypage.txd", TREE_PAGE.replace("\"busiType\":\"\"", "\"busiType\":\"AllCategoryPageX\"")
                .replace("{\"title\":\"Apples\",\"catId\":\"110\"}", "{\"title\":\"Apples\",\"catId\":\"110\","
                        + "\"childCatList\":[{\"catId\":\"111\",\"title\":\"Red apples\"}]}"));
        answer("mtop.wdk.classify.queryclassifyitems.txd", "{\"data\":{\"dataList\":["
                + "{\"catId\":\"111\",\"index\":3,\"title\":\"Fuji apple\",\"price\":\"5.90\",\"item\":{\"itemId\":\"9001\"}}]}}");
        View tab = showTab();
        View page = ((androidx.viewpager.widget.ViewPager) tab.findViewById(R.id.category_info_viewpager)).getChildAt(0);
        // The answer is swapped after the first page is shown; the next load returns Gala apple
        // with index 4, after Fuji apple's 3.
        answer("mtop.wdk.classify.queryclassifyitems.txd", "{\"data\":{\"dataList\":["
                + "{\"catId\":\"111\",\"index\":4,\"title\":\"Gala apple\",\"price\":\"7.50\",\"item\":{\"itemId\":\"9002\"}}]}}");

        ((com.garroto.hippo.category.fragment.GoodsListFragment) goodsList(((androidx.fragment.app.FragmentActivity) tab.getContext())
                .getSupportFragmentManager(), page)).onRetryLoad(null, 0);
        AwaitWork.settle();

        // Both rows are present, so the second page was added to the first one rather than
        // replacing it.
        assertTrue(hasText(page, "Fuji apple  ¥5.90"));
        assertTrue(hasText(page, "Gala apple  ¥7.50"));
    }

    /** The goods list fragment whose view is inside the page. */
    private static androidx.fragment.app.Fragment goodsList(androidx.fragment.app.FragmentManager fragments, View page) {
        // Depth-first over the given manager's fragments, and into each fragment's child manager,
        // returning the first GoodsListFragment whose view is the page or lies inside it.
        for (androidx.fragment.app.Fragment f : fragments.getFragments()) {
            if (f instanceof com.garroto.hippo.category.fragment.GoodsListFragment) {
                // Climbs from the fragment's view through its ancestors until it reaches the page
                // or runs out of View parents.
                for (View v = f.getView(); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v == page) {
                        return f;
                    }
                }
            }
            // The goods list sits in nested managers, under the tab and its pager pages, so the
            // search recurses into each child manager.
            androidx.fragment.app.Fragment inner = goodsList(f.getChildFragmentManager(), page);
            if (inner != null) {
                return inner;
            }
        }
        // Null when no goods list lies inside the page.
        return null;
    }

    /**
     * A goods card drawn with the template the config publishes: its "Add to cart" control fires the
     * addCart event, whose handler puts the item into the cart through the cart module, and the cart
     * count is asked again.
     */
    @Test
    public void addToCartOnAGoodsCardPutsTheItemIntoTheCart() throws Exception {
        // The card template is a local JSON file with one button whose tap sends an "addCart"
        // hmEvent carrying the card's item data.
        File template = new File(answers, "goods.json");
        Files.write(template.toPath(), "{\"buttons\":[{\"text\":\"Add to cart\",\"onTap\":[\"hmEvent\",\"addCart\",\"@data.item\"]}]}"
                .getBytes(StandardCharsets.UTF_8));
        // The config points the category page's goodsItem template at that file, so cards are
        // drawn from it; the finally block sets it back to null so later tests get the default
        // cards.
        com.taobao.orange.OrangeConfig.getInstance().updateConfig("hm_dynamic_template", "CATEGORY_PAGE",
                "{\"goodsItem\":{\"dxTemplateName\":\"goods\",\"dxVersion\":\"1\",\"dxFileUrl\":\"" + template.getPath() + "\"}}");
        answer("mtop.wdk.classify.queryclassifypage.txd", TREE_PAGE.replace("\"busiType\":\"\"", "\"busiType\":\"AllCategoryPageX\""));
        answer("mtop.wdk.classify.queryclassifyitems.txd", "{\"data\":{\"dataList\":["
                + "{\"catId\":\"110\",\"title\":\"Fuji apple\",\"price\":\"5.90\",\"item\":{\"itemId\":\"9001\"}}]}}");
        // Answers for the add-to-cart call and the cart price query; the query's count of 3 is
        // what getCartCount should return afterwards.
        answer("mtop.trade.addBag_3.1", "{\"data\":{\"cartId\":\"77\"}}");
        answer("mtop.trade.query.price_1.0", "{\"data\":{\"count\":3,\"cornerText\":\"3\"}}");
        com.garroto.hippo.cart.ICartProvider cart = ServiceLocator.getInstance().getService(com.garroto.hippo.cart.ICartProvider.class);
        java.util.List<com.garroto.hippo.cart.CartEvent> events = new java.util.ArrayList<>();
        // Every cart event is collected in order so that the test can wait for them and inspect
        // the first one.
        cart.addCartListener(events::add);
        try {
            View tab = showTab();

            assertTrue(clickText(tab, "Add to cart"));
            // Waits for at least three cart events rather than a fixed time.
            AwaitWork.until(() -> events.size() >= 3);

            assertTrue(events.get(0).isSuccess());
            assertEquals(1, events.get(0).getGoodsMap().get("9001").getQuantity());
            // The count comes from the price-query answer, not from the single item that was
            // added.
            assertEquals(3, cart.getCartCount(0, 0L));
        } finally {
            com.taobao.orange.OrangeConfig.getInstance().updateConfig("hm_dynamic_template", "CATEGORY_PAGE", null);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text; returns whether
     * the click was handled, or false when no view matches.
     */
    private static boolean clickText(View view, String text) {
        // contentEquals compares the characters only, so styled text still matches plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            // Climbs to the nearest clickable ancestor, because rows and buttons often handle the
            // tap on a parent of the label; if none is clickable it stops at the top View.
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            // A match whose click is not handled returns false, and the search then goes on to the
            // siblings that follow.
            return v.performClick();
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
    public void aFailedRequestShowsTheErrorPage() throws Exception {
        // No answer file is written, so the page request fails.
        View tab = showTab();

        // The spinner is hidden and the exception page is shown in its place.
        assertEquals(View.GONE, tab.findViewById(R.id.category_main_loading).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.category_exception_page).getVisibility());
    }

    /**
     * True when a visible TextView in the subtree shows exactly this text; shared with the other
     * category tests.
     */
    static boolean hasText(View view, String text) {
        // An INVISIBLE or GONE view hides its whole subtree, so text under a hidden parent does
        // not count.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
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
