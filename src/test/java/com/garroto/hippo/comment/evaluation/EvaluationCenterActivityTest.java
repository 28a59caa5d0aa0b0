/*
 * Opens the evaluation center from its URL through NavBuilder and checks what the server answers
 * fill in: the selected tab from tabIndex, the user header, the rate-task banner, the
 * pending-goods and my-reviews lists, and the counts shown in the first tab's label. Answers are
 * JSON files named after each API with a "_1.0" suffix, in a temporary folder that a system
 * property names; when a test writes no answer for an API, that request fails. A signed-in user is
 * set up before each test and signed out afterwards. The last test builds a tab with its
 * no-argument constructor to check that a restored tab still reports its count to the page.
 */
package com.garroto.hippo.comment.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garroto.hippo.comment.view.EvaluationCenterActBarView;
import com.garroto.hippo.nav.NavBuilder;
import com.google.android.material.tabs.TabLayout;
import com.quadaren.txd.retail.R;

import hema.location.AppContextHolder;
import com.taobao.login4android.Login;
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

/** The evaluation center from its URL: tabs on the asked tab, user header and rate-task banner from the server. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationCenterActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        // The answers folder and user id are set before the first activity is built, so the first
        // requests already see them.
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        System.setProperty("retail.account.userId", "1001");
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // The holder is initialised with the application of the activity that will start the page.
        AppContextHolder.init(from.getApplication());
        Login.login(false, null);
    }

    @After
    public void tearDown() {
        // Signs out through the same activity that was used to start the page, then clears both
        // properties.
        Login.logout(from);
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
    }

    /**
     * Every evaluation API answer is written with the "_1.0" suffix after the API name.
     */
    private void answer(String api, String body) throws Exception {
        Files.write(new File(answers, api + "_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private EvaluationCenterActivity open(String url) throws Exception {
        // The URL must resolve to EvaluationCenterActivity; the recorded intent is then used to
        // build it, so tabIndex and the other query values reach the page.
        assertTrue(NavBuilder.from(from).openString(url));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(EvaluationCenterActivity.class.getName(), started.getComponent().getClassName());
        // Full setup, then a wait for the header, banner and list requests.
        EvaluationCenterActivity page = Robolectric.buildActivity(EvaluationCenterActivity.class, started).setup().get();
        AwaitWork.settle();
        return page;
    }

    @Test
    public void answersFillTheHeaderAndBannerAndTheCountGoesToTheFirstTab() throws Exception {
        // snsNick is empty, so the header is expected to show "n1", the nick.
        answer("mtop.wdk.chat.conversation.user", "{\"data\":{\"nick\":\"n1\",\"snsNick\":\"\",\"ipAddress\":\"Hangzhou\"}}");
        answer("mtop.wdk.galaxy.ratetask.sku.query", "{\"data\":{\"linkUrl\":\"https://h5.grocery.example/ratetask\","
                + "\"skuInfos\":[{\"picUrl\":\"a\"},{\"picUrl\":\"b\"}]}}");

        EvaluationCenterActivity page = open("https://h5.grocery.example/evaluation/center?tabIndex=1");

        TabLayout tabs = page.findViewById(R.id.tab_layout);
        // tabIndex=1 in the URL selects the second tab.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("n1", ((TextView) page.findViewById(R.id.nickname_tv)).getText().toString());
        assertEquals("Hangzhou", ((TextView) page.findViewById(R.id.address_tv)).getText().toString());
        EvaluationCenterActBarView banner = page.findViewById(R.id.act_bar_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The rate-task answer has two skuInfos, and the looping list that shows them is visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.loop_recyclerview).getVisibility());

        // A count from the pending-reviews fragment sets the first tab's label to the label text
        // followed by "(3)".
        page.onCountUpdated(new CommentsNotYetFragment(page), 3);
        assertEquals("待评价(3)", tabs.getTabAt(0).getText().toString());
        // A count from the my-reviews fragment leaves the first tab's label at 3.
        page.onCountUpdated(new MyCommentsListFragment(page), 5);
        assertEquals("待评价(3)", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void failedRequestsLeaveTheBannerHiddenAndTheShortHeader() throws Exception {
        // No answers are written here, so every request fails, and with no tabIndex the first tab
        // is selected.
        EvaluationCenterActivity page = open("https://h5.grocery.example/evaluation/center");

        assertEquals(0, ((TabLayout) page.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals(View.GONE, page.findViewById(R.id.act_bar_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.address_tv).getVisibility());
        // With the user request failed, the nickname is empty and the address line is GONE.
        assertEquals("", ((TextView) page.findViewById(R.id.nickname_tv)).getText().toString());
    }
    @Test
    public void theTabsListTheGoodsToReviewWithTheirCountAndTheUsersReviewsAndARowOpensTheForm() throws Exception {
        // One order, id 12, with two sub-orders; each sub-order becomes one row, so the expected
        // count is 2.
        answer("mtop.wdk.galaxy.comment.tobereview.query.ntxd", "{\"data\":{\"orderList\":[{\"bizOrderId\":12,"
                + "\"orderCreateTime\":\"2026-12-01\",\"subOrderList\":[{\"title\":\"Apple\"},{\"title\":\"Pear\"}]}]}}");
        answer("mtop.wdk.galaxy.comment.my.query.ntxd", "{\"data\":{\"rateList\":[]}}");

        EvaluationCenterActivity page = open("https://h5.grocery.example/evaluation/center?tabIndex=0");

        // The pending count comes from the list answer, with no call to onCountUpdated.
        assertEquals("待评价(2)", ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(0).getText().toString());
        View pending = null;
        View mine = null;
        // The two tab fragments are found by type in the page's fragment manager.
        for (androidx.fragment.app.Fragment tab : page.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CommentsNotYetFragment) {
                pending = tab.getView();
            } else if (tab instanceof MyCommentsListFragment) {
                mine = tab.getView();
            }
        }
        android.view.ViewGroup rows = pending.findViewById(R.id.evaluation_list);
        // Two rows, one per sub-order, in answer order, so row 1 is Pear.
        assertEquals(2, rows.getChildCount());
        assertEquals("Pear", ((TextView) rows.getChildAt(1).findViewById(R.id.evaluation_item_title)).getText().toString());
        assertEquals(View.GONE, pending.findViewById(R.id.evaluation_state).getVisibility());
        // My reviews got an empty rateList, so its state view shows the empty text.
        assertEquals("暂无评价", ((TextView) mine.findViewById(R.id.evaluation_state)).getText().toString());

        // Tapping a row posts the navigation, so the main looper is idled before reading the
        // started intent.
        rows.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // The form URL carries the order's bizOrderId, 12, as orderid.
        assertEquals("https://web.shop.example/evaluate?orderid=12", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTabRestoredByTheFragmentManagerLoadsAndReportsToThePage() throws Exception {
        // The page opens with no answers; the pending answer is written only afterwards, for the
        // restored tab's own request.
        EvaluationCenterActivity page = open("https://h5.grocery.example/evaluation/center");
        answer("mtop.wdk.galaxy.comment.tobereview.query.ntxd", "{\"data\":{\"orderList\":[{\"bizOrderId\":12,"
                + "\"subOrderList\":[{\"title\":\"Apple\"}]}]}}");

        // as the fragment manager's default factory restores a saved tab after the page is recreated
        EvaluationListFragment tab = CommentsNotYetFragment.class.getConstructor().newInstance();
        // Added to the content view with commitNow so that it is created and starts loading
        // straight away.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        AwaitWork.settle();

        assertEquals(1, ((android.view.ViewGroup) tab.getView().findViewById(R.id.evaluation_list)).getChildCount());
        // The restored tab's single row reaches the page as a count of 1 in the first tab's label,
        // even though the tab was built without the page.
        assertEquals("待评价(1)", ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(0).getText().toString());
    }
}
