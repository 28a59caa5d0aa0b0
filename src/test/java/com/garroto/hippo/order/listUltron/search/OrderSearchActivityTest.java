/*
 * Drives order search under Robolectric. searchFor opens the search activity, types a word and
 * taps go. The tests then read the visible text, the fragments held by the activity, toasts and
 * the exception view. Canned search answers sit in a temporary folder named by a system property,
 * and each test starts signed in as user 1001. One test deletes its answer before asking the
 * result fragment for the next page, so that the request fails and the earlier results must stay.
 */
package com.garroto.hippo.order.listUltron.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AwaitWork;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import androidx.fragment.app.Fragment;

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

/** Order search: a word on the input screen shows the matching orders; an empty word is refused. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        // Set before any search runs, so the first search request reads from this folder.
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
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
     * Joins the text of each shown TextView, each followed by '|'; isShown also requires every
     * ancestor to be visible, so a TextView under a hidden group is left out.
     */
    private static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return all.toString();
        }
        return view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "|" : "";
    }

    /**
     * Builds a fresh activity for each call, types the word and taps go, then settles so the
     * search request and result screen are done.
     */
    private OrderSearchActivity searchFor(String word) throws Exception {
        OrderSearchActivity page = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.order_search_input)).setText(word);
        page.findViewById(R.id.order_search_go).performClick();
        settle();
        return page;
    }

    @Test
    public void wordShowsTheMatchingOrders() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.search_1.0.json").toPath(),
                "{\"data\":{\"data\":{\"pageNo\":1,\"hasMore\":false,\"orderList\":[{\"bizOrderId\":\"2002\",\"title\":\"Milk\"}]}}}"
                        .getBytes(StandardCharsets.UTF_8));
        OrderSearchActivity page = searchFor("milk");
        String shown = texts(page.getWindow().getDecorView());
        // "milk|" matches a TextView ending in the typed lowercase word, not the answer's title
        // "Milk".
        assertTrue(shown, shown.contains("2002") && shown.contains("milk|"));
    }

    @Test
    public void aFailedNextPageKeepsTheOrdersShown() throws Exception {
        File answer = new File(answers, "mtop.hema.trade.order.search_1.0.json");
        // hasMore true allows a next page to be requested.
        Files.write(answer.toPath(), "{\"data\":{\"data\":{\"pageNo\":1,\"hasMore\":true,\"orderList\":[{\"bizOrderId\":\"2002\",\"title\":\"Milk\"}]}}}"
                .getBytes(StandardCharsets.UTF_8));
        OrderSearchActivity page = searchFor("milk");
        OrderSearchResultFragment results = (OrderSearchResultFragment) page.getSupportFragmentManager().findFragmentByTag("list");
        // Deleting the answer makes the next request fail; the assertion also checks that the file
        // existed.
        assertTrue(answer.delete());

        // Asks the presenter directly for the page after the current index, skipping any scroll.
        OrderSearchResultFragment.getPresenter(results).loadPage(OrderSearchResultFragment.getPageIndex(results) + 1);
        settle();

        assertTrue(texts(page.getWindow().getDecorView()).contains("2002"));
        // A failed next page must not cover the list with the exception view.
        assertEquals(View.GONE, page.findViewById(R.id.order_result_exception_view).getVisibility());
    }

    @Test
    public void oneTapOnTheClearIconOpensOneSearchScreen() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.search_1.0.json").toPath(),
                "{\"data\":{\"data\":{\"pageNo\":1,\"hasMore\":false,\"orderList\":[{\"bizOrderId\":\"2002\"}]}}}"
                        .getBytes(StandardCharsets.UTF_8));
        OrderSearchActivity page = searchFor("milk");
        TextView key = page.findViewById(R.id.order_search_key);
        // A 10 by 10 ColorDrawable serves as the right compound drawable, so the touch near the
        // right edge has a bounded icon to land on.
        ColorDrawable clear = new ColorDrawable();
        clear.setBounds(0, 0, 10, 10);
        key.setCompoundDrawables(null, null, clear, null);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up all use x = getRight() - 1 and y 1, forming one complete tap; each
            // event is recycled after dispatch.
            MotionEvent event = MotionEvent.obtain(0, 0, action, key.getRight() - 1, 1, 0);
            key.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
        int searchScreens = 0;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            searchScreens += fragment instanceof OrderSearchFragment ? 1 : 0;
        }
        // Exactly one OrderSearchFragment must exist after the tap, so a single tap adds the input
        // screen only once.
        assertEquals(1, searchScreens);
    }

    @Test
    public void emptyWordIsRefused() throws Exception {
        // A single space must count as empty: the empty-word toast shows and no result list is
        // inflated.
        OrderSearchActivity page = searchFor(" ");
        assertEquals(page.getString(R.string.order_search_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.order_search_result_list) == null);
    }
}
