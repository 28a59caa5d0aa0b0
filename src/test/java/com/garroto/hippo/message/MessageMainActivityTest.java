/*
 * Tests the message centre opened from its URL. Each test writes the answers it needs into a
 * temporary folder, named by API with "_1.0.json" appended, and then opens the page through the
 * router. The tests cover the category list with its unread badges and title count, marking
 * everything read, moving a category to the top, and the exception page when nothing is answered.
 * Every step that can start a request is followed by settle(), so that the views are read after
 * the answers have been applied.
 */
package com.garroto.hippo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.message.activity.MessageMainActivity;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;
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
import org.robolectric.shadows.ShadowToast;

/** The message centre from its URL: categories and unread counts from the server, read and top through their requests. */
@RunWith(RobolectricTestRunner.class)
public class MessageMainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Each test's answer folder. The answer() helper writes into it.
     */
    private File answers;
    /**
     * A plain activity that starts the route and is then used to sign out in tearDown.
     */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
        // the message centre needs a signed-in user
        System.setProperty("retail.account.userId", "1001");
        // The login call is followed by settle(), so that any work it queues has finished before a
        // test opens the page.
        Login.login(false, null);
        settle();
    }

    @After
    public void tearDown() {
        Login.logout(from);
        System.clearProperty("retail.account.userId");
        System.clearProperty("retail.mtop.answers");
    }

    /**
     * Writing the same API again replaces its earlier answer, which is what the later requests in
     * a test then read.
     */
    private void answer(String api, String body) throws Exception {
        Files.write(new File(answers, api + "_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        AwaitWork.settle();
    }

    private MessageMainActivity open() throws Exception {
        // openString returns true only if the route was handled; the assertion makes an unhandled
        // route fail here.
        assertTrue(NavBuilder.from(from).openString("https://web.shop.example/messagecenter"));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(MessageMainActivity.class.getName(), started.getComponent().getClassName());
        MessageMainActivity page = Robolectric.buildActivity(MessageMainActivity.class, started).setup().get();
        settle();
        return page;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCategoriesWithUnreadCountsAndATapMarksReadAndOpensThePage() throws Exception {
        // "Orders" has 2 unread messages and a target URL. "Offers" has none and no URL.
        answer("mtop.txd.iseeku.message.sub.query", "{\"data\":{\"result\":["
                + "{\"messageKey\":{\"msgKey\":\"order\",\"title\":\"Orders\"},\"unreadMsgCnt\":2,\"content\":\"Sent\",\"url\":\"https://web.shop.example/cart\"},"
                + "{\"messageKey\":{\"msgKey\":\"promo\",\"title\":\"Offers\"},\"unreadMsgCnt\":0,\"content\":\"New coupon\"}]}}");
        // Both counts are 2, so this test alone cannot tell which of the two drives the title.
        answer("mtop.txd.iseeku.message.querymessagecount", "{\"data\":{\"unReadCount\":2,\"importantUnreadCount\":2}}");
        // The mark-read request gets an empty data object, which counts as success for the tap
        // below.
        answer("mtop.txd.iseeku.message.taghavereadmessage", "{\"data\":{}}");

        MessageMainActivity page = open();

        // The title appends the unread count in parentheses, here "Messages(2)".
        assertEquals("Messages(2)", text(page.getWindow().getDecorView(), R.id.hippo_msg_main_title));
        RecyclerView list = page.findViewById(R.id.hm_msg_content_rv);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Orders", text(first, R.id.hm_msg_item_title));
        assertEquals("2", text(first, R.id.hm_msg_item_unread));
        // A category with an unread count of 0 hides its badge rather than showing 0.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.hm_msg_item_unread).getVisibility());

        first.performClick();
        // Tapping the row opens the row's URL.
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("https://web.shop.example/cart", opened.getData().toString());
        settle();
        // After the mark-read request has settled, the badge on the tapped row is hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.hm_msg_item_unread).getVisibility());
    }

    @Test
    public void markAllReadClearsOnlyWhenMessagesAreUnread() throws Exception {
        answer("mtop.txd.iseeku.message.sub.query", "{\"data\":{\"result\":[{\"messageKey\":{\"msgKey\":\"order\",\"title\":\"Orders\"},\"unreadMsgCnt\":1}]}}");
        answer("mtop.txd.iseeku.message.querymessagecount", "{\"data\":{\"unReadCount\":1,\"importantUnreadCount\":0}}");
        answer("mtop.txd.iseeku.message.taghavereadmessage", "{\"data\":{}}");
        MessageMainActivity page = open();

        page.findViewById(R.id.hippo_msg_mark_read).performClick();
        settle();
        // Marking all read while messages are unread sends the request, then shows the success
        // toast.
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());

        // The count now becomes 0, and onRefresh() below asks for it again.
        answer("mtop.txd.iseeku.message.querymessagecount", "{\"data\":{\"unReadCount\":0,\"importantUnreadCount\":0}}");
        page.onRefresh();
        settle();
        page.findViewById(R.id.hippo_msg_mark_read).performClick();
        // No settle() is needed after this click: with nothing unread, the page shows the
        // no-unread toast straight away.
        assertEquals("暂无未读消息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSetsACategoryOnTop() throws Exception {
        // No count answer is given here; only the categories and the set-top request are answered.
        answer("mtop.txd.iseeku.message.sub.query", "{\"data\":{\"result\":["
                + "{\"messageKey\":{\"msgKey\":\"order\",\"title\":\"Orders\"}},"
                + "{\"messageKey\":{\"msgKey\":\"promo\",\"title\":\"Offers\"}}]}}");
        answer("mtop.txd.iseeku.message.settop", "{\"data\":{}}");
        MessageMainActivity page = open();
        RecyclerView list = page.findViewById(R.id.hm_msg_content_rv);

        // A long press on "Offers", the second row, sets it on top. After settling it is expected
        // first, with its top marker shown.
        list.getChildAt(1).performLongClick();
        settle();

        assertEquals("Offers", text(list.getChildAt(0), R.id.hm_msg_item_title));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.hm_msg_item_top).getVisibility());
    }

    @Test
    public void failedRequestShowsTheExceptionPageAndThePlainTitle() throws Exception {
        // With nothing answered at all, every request the page makes fails.
        MessageMainActivity page = open();

        assertEquals(View.VISIBLE, page.findViewById(R.id.hm_msg_coupon_exception_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loading_progress).getVisibility());
        // With no count available, the title stays plain, without the parentheses.
        assertEquals("Messages", text(page.getWindow().getDecorView(), R.id.hippo_msg_main_title));
    }
}
