/*
 * Opens FollowFanListActivity from a follow URL. Its encryptUid names the user, and its type
 * chooses the list; the asserted titles show 0 as the follow list and 1 as the fan list. Tests
 * check the rows built from the query answer and what each row's follow button does. Follow and
 * unfollow both go through the action request, and unfollow first needs its confirm dialog.
 * Without an action answer, a row keeps its label. A URL with no encryptUid closes the page, and a
 * pull to refresh reloads the list even when a row has no followUser.
 */
package com.garroto.hippo.mine.userprofile;

import static com.garroto.hippo.mine.SettingActivityTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.mine.userprofile.activity.FollowFanListActivity;
import com.quadaren.txd.retail.R;

import hema.location.AwaitWork;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The follow list: paged from the server, follow and unfollow (after its confirm) per row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowFanListActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clear() {
        System.clearProperty("retail.mtop.answers");
    }

    private static void waitForAnswer() throws InterruptedException {
        // Waits through AwaitWork over a three-second span, for the query or action answer to be
        // applied.
        AwaitWork.settleOver(Duration.ofSeconds(3));
    }

    private static TextView button(RecyclerView list, int row) {
        // Returns the follow button of the row-th child that is currently laid out.
        return list.getChildAt(row).findViewById(R.id.item_button_follow);
    }

    @Test
    public void listPagesFromTheServerAndRowsFollowAndUnfollow() throws Exception {
        File answers = folder.newFolder();
        Files.write(new File(answers, "mtop.iseeku.follow.query_1.0.json").toPath(),
                ("{\"data\":{\"result\":[{\"followUser\":{\"encryptUid\":\"a\",\"nick\":\"Amy\"},\"following\":true},"
                        + "{\"followUser\":{\"encryptUid\":\"b\",\"nick\":\"Bob\"},\"following\":false}]}}").getBytes(StandardCharsets.UTF_8));
        // An empty data object is enough for follow and unfollow to succeed.
        Files.write(new File(answers, "mtop.iseeku.follow.action_1.0.json").toPath(), "{\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.store.example/follow?encryptUid=me&type=0"));
        FollowFanListActivity activity = Robolectric.buildActivity(FollowFanListActivity.class, start).setup().get();
        waitForAnswer();

        assertEquals("我的关注", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Both answer rows are laid out as children of the list.
        assertEquals(2, list.getChildCount());
        assertEquals("Amy", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals("已关注", button(list, 0).getText().toString());

        // Bob is not followed, so clicking his button follows him at once, with no dialog.
        button(list, 1).performClick();
        waitForAnswer();
        assertEquals("已关注", button(list, 1).getText().toString());

        // Clicking the followed row's item_click_view_disabled view opens the unfollow confirm
        // dialog.
        list.getChildAt(0).findViewById(R.id.item_click_view_disabled).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不再关注"));
        waitForAnswer();
        assertEquals("+ 关注", button(list, 0).getText().toString());
    }

    @Test
    public void failedFollowLeavesTheRowAndNoUserClosesTheScreen() throws Exception {
        File answers = folder.newFolder();
        Files.write(new File(answers, "mtop.iseeku.follow.query_1.0.json").toPath(),
                "{\"data\":{\"result\":[{\"followUser\":{\"encryptUid\":\"b\",\"nick\":\"Bob\"},\"following\":false}]}}".getBytes(StandardCharsets.UTF_8));
        // No action answer is written, so the follow request in this test fails.
        System.setProperty("retail.mtop.answers", answers.getPath());
        FollowFanListActivity activity = Robolectric.buildActivity(FollowFanListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.store.example/follow?encryptUid=me&type=1"))).setup().get();
        waitForAnswer();
        assertEquals("TA的粉丝", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        button(list, 0).performClick();
        waitForAnswer();
        // The failed follow leaves the row's label unchanged.
        assertEquals("+ 关注", button(list, 0).getText().toString());

        FollowFanListActivity noUser = Robolectric.buildActivity(FollowFanListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.store.example/follow?type=0"))).setup().get();
        // Without encryptUid, the page finishes during setup.
        assertTrue(noUser.isFinishing());
    }

    @Test
    public void aRowWithoutAUserLetsAReloadShowTheNewList() throws Exception {
        File answers = folder.newFolder();
        File query = new File(answers, "mtop.iseeku.follow.query_1.0.json");
        // The first row has no followUser, so Bob is the second row and button(list, 1) is his.
        Files.write(query.toPath(), ("{\"data\":{\"result\":[{\"following\":false},"
                + "{\"followUser\":{\"encryptUid\":\"b\",\"nick\":\"Bob\"},\"following\":false}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        ActivityController<FollowFanListActivity> page = Robolectric.buildActivity(FollowFanListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.store.example/follow?encryptUid=me&type=0"))).setup();
        AwaitWork.settle();
        RecyclerView list = page.get().findViewById(R.id.recycler_view);
        assertEquals("+ 关注", button(list, 1).getText().toString());

        // Rewriting the same file changes the answer that the reload reads.
        Files.write(query.toPath(), ("{\"data\":{\"result\":[{\"following\":false},"
                + "{\"followUser\":{\"encryptUid\":\"b\",\"nick\":\"Bob\"},\"following\":true}]}}").getBytes(StandardCharsets.UTF_8));
        View pull = page.get().findViewById(R.id.refresh_layout);
        // A down at y 0 and then an up at y 600 on the refresh layout make a downward pull that
        // starts the reload.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
        AwaitWork.settle();

        // The same list now shows Bob as followed, so the reload replaced the rows despite the row
        // without a user.
        assertEquals("已关注", button(list, 1).getText().toString());
        // Takes the page through its closing lifecycle before the test ends.
        page.pause().stop().destroy();
    }
}
