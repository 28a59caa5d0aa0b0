/*
 * Opens the full item detail activity on a canned answer whose Ultron template holds a single
 * comment module under the root. It then finds the comment view in the window and checks that the
 * comment's text is shown. Finally it taps the view and checks the started intent. The answer file
 * is written, and retail.mtop.answers is pointed at its folder, before the activity is built.
 */
package com.garroto.hippo.detail.ultron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garroto.hippo.detail.ultron.view.CommentNewView;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The item detail page's comments block (native$contentcommentmodule): its comments, and a tap opens the item's comment list. */
@RunWith(RobolectricTestRunner.class)
public class DetailCommentsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept so tearDown can run the activity through pause, stop and destroy. It stays null if the
     * test fails before the page is built, which the null check covers.
     */
    private ActivityController<DetailUltronActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // System properties are shared by the whole JVM, so clearing this keeps the answers folder
        // from reaching other tests.
        System.clearProperty("retail.mtop.answers");
    }

    /**
     * Depth-first search for the first CommentNewView at or under the given view, or null when
     * there is none.
     */
    private static CommentNewView find(View view) {
        if (view instanceof CommentNewView) {
            return (CommentNewView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CommentNewView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when the view or any descendant is a TextView whose whole text equals the given string.
     * A partial match does not count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theCommentsShowAndATapOpensTheItemsCommentList() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // comment_1 carries a single comment with rateId r1 and fromAlgo "1". These two values are
        // what the tap is expected to put into the comment list link.
        String answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"ultronTemplateVO\":{\"data\":{"
                + "\"root_1\":{\"id\":\"1\",\"tag\":\"root\",\"type\":\"block\"},"
                + "\"comment_1\":{\"id\":\"c1\",\"tag\":\"comment\",\"type\":\"native$contentcommentmodule\",\"fields\":{\"commentModule\":{"
                + "\"goodEvaluateRate\":\"98%\",\"totalCountContent\":\"12\",\"fromAlgo\":\"1\","
                + "\"singleCommentBOList\":[{\"rateId\":\"r1\",\"raterNick\":\"Lin\",\"content\":\"crisp\"}]}}}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"comment_1\"]}},\"container\":{\"data\":[]},"
                + "\"endpoint\":{\"protocolVersion\":\"3.0\"},\"global\":{\"itemId\":7,\"shopId\":101,\"title\":\"Apple\"}}}}";
        File answers = folder.newFolder();
        Files.write(new File(answers, "mtop.wdk.detail.ultron.hmtxd_1.0.json").toPath(), answer.getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        // setup runs create, start and resume on an activity whose intent is the item link for
        // item 7 in shop 101.
        controller = Robolectric.buildActivity(DetailUltronActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.shop.example/itemdetail?itemid=7&shopid=101"))).setup();
        // Lets the page's request finish and its result bind before the window is searched.
        AwaitWork.settle();
        DetailUltronActivity page = controller.get();

        CommentNewView comments = find(page.getWindow().getDecorView());
        assertNotNull(comments);
        assertTrue(hasText(comments, "crisp"));
        ((ViewGroup) comments).getChildAt(0).performClick();

        // The click on the comment view's first child must have started an activity. Its link must
        // carry stickIds=r1 and fromAlgo=1 from the answer, and the itemid extra must be 7 as a
        // string. The data string doubles as the failure message.
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertTrue(opened.getDataString(), opened.getDataString().contains("goodscommentslist?stickIds=r1&fromAlgo=1"));
        assertEquals("7", opened.getStringExtra("itemid"));
    }
}
