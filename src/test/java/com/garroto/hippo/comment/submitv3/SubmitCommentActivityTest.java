/*
 * Tests SubmitCommentActivity end to end, opening it from an evaluate URL through NavBuilder and
 * building the started activity under Robolectric. Canned gateway answers are written as JSON
 * files into a temporary folder named by a system property. A signed-in user and a local broadcast
 * receiver are set up first. The tests cover the load-and-grade-and-submit path: the form answer
 * fills the page, a grade tap enables the commit button, and a submit broadcasts COMMENT_SUCCESS
 * and opens the success page. They also cover photo upload with a retry, the picture page's limit,
 * a plain backspace, an ungraded submit, a late answer after release, and a failed form request.
 */
package com.garroto.hippo.comment.submitv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garroto.hippo.comment.submitsuccess.CommentsSuccessActivity;
import com.garroto.hippo.comment.utils.ImageUploadManager;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.uploader.HMImageUpProgressLayout;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The review form from its URL: the order's form from the server, a grade, the submission and its broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SubmitCommentActivityTest {

    /**
     * One goods block (itemId 7, title apple) and one star block (delivery); userId 1001 is the
     * same value setUp puts in retail.account.userId.
     */
    private static final String FORM = "{\"data\":{\"orderId\":\"12\",\"userId\":\"1001\",\"shopId\":\"s1\",\"commentsList\":["
            + "{\"tempateId\":\"good\",\"good\":true,\"itemId\":\"7\",\"title\":\"apple\"},"
            + "{\"tempateId\":\"star\",\"title\":\"delivery\"}]}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private Activity from;
    /**
     * Every COMMENT_SUCCESS intent the receiver sees is appended here, so tests can count
     * broadcasts and read their extras.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        System.setProperty("retail.account.userId", "1001");
        // A plain activity to navigate from; its application also seeds AppContextHolder on the
        // next line.
        from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
        Login.login(false, null);
        // Registered before any test runs so a broadcast sent during submit is caught; tearDown
        // unregisters it with the same receiver.
        LocalBroadcastManager.getInstance(from).registerReceiver(receiver, new IntentFilter("com.garroto.hippo.action.COMMENT_SUCCESS"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(from).unregisterReceiver(receiver);
        // Logged out and properties cleared so state set here does not leak into the next test.
        Login.logout(from);
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
    }

    private void answer(String api, String body) throws Exception {
        Files.write(new File(answers, api + "_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private void idle() throws InterruptedException {
        AwaitWork.settle();
    }

    private SubmitCommentActivity open(String url) throws Exception {
        // The URL must resolve to a page, and the started intent must target
        // SubmitCommentActivity; that intent is then used to build the page, so its extras carry
        // the order id.
        assertTrue(NavBuilder.from(from).openString(url));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(SubmitCommentActivity.class.getName(), started.getComponent().getClassName());
        SubmitCommentActivity page = Robolectric.buildActivity(SubmitCommentActivity.class, started).setup().get();
        // Lets the form request answer and its results reach the views before the page is
        // returned.
        idle();
        return page;
    }

    private String commitText(SubmitCommentActivity page) {
        return ((TextView) page.findViewById(R.id.hm_btn_comment)).getText().toString();
    }

    @Test
    public void gradedFormIsSentAndTheSuccessPageAndBroadcastFollow() throws Exception {
        answer("mtop.wdk.galaxy.comment.dynamic.ntxd", FORM);
        answer("mtop.wdk.galaxy.comment.submit.ntxd", "{\"data\":{\"rateIds\":\"r9\",\"successCount\":2,\"goodCommentCount\":1}}");
        SubmitCommentActivity page = open("https://web.shop.example/evaluate?orderid=12");

        assertEquals("apple", ((TextView) page.findViewById(R.id.comment_item_title)).getText().toString());
        // Before any grade, the commit button shows the comment_submit_btn_none text even though
        // the block says good is true.
        assertEquals(page.getString(R.string.comment_submit_btn_none), commitText(page));

        page.findViewById(R.id.comment_item_good).performClick();
        idle();
        // One tap on the good grade turns the button into the submit text and the counter into
        // 1/1, one graded goods block out of one.
        assertEquals(page.getString(R.string.comment_submit), commitText(page));
        assertEquals("商品评价1/1", ((TextView) page.findViewById(R.id.evaluate_completion_tv)).getText().toString());

        page.findViewById(R.id.hm_btn_comment).performClick();
        idle();

        // The submit answer leads to exactly one broadcast, carrying orderId 12 and status 0; the
        // success page receives rateIds r9 from that answer, and the form page finishes.
        assertEquals(1, broadcasts.size());
        assertEquals("12", broadcasts.get(0).getStringExtra("orderId"));
        assertEquals(0, broadcasts.get(0).getIntExtra("status", -1));
        Intent success = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentsSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("r9", success.getStringExtra("rateIds"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pickedPhotoIsUploadedAndAFailedUploadIsRetriedFromItsTile() throws Exception {
        answer("mtop.wdk.galaxy.comment.dynamic.ntxd", "{\"data\":{\"orderId\":\"12\",\"commentsList\":["
                + "{\"tempateId\":\"good\",\"good\":true,\"itemId\":\"7\",\"title\":\"apple\",\"supportImage\":true,"
                + "\"wordConfig\":{\"maxLength\":100},\"picConfig\":{\"maxCount\":3}}]}}");
        // A three-byte file is enough, since only its path and its upload status are checked.
        File photo = folder.newFile("photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        SubmitCommentActivity page = open("https://web.shop.example/evaluate?orderid=12");
        page.findViewById(R.id.comment_item_good).performClick();
        idle();

        // No upload folder yet: the upload fails and the tile offers a retry.
        HMImageUpProgressLayout images = page.findViewById(R.id.image_choose_container);
        // The last child of the image container is the add tile; tapping it starts the picker for
        // a result.
        images.getChildAt(images.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // Answers the picker with the photo's file URI as if the user had chosen it.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        awaitUpload(photo);
        assertEquals(ImageUploadManager.UploadStatus.FAILED, ImageUploadManager.getInstance().getStatus(photo.getPath()));
        images = page.findViewById(R.id.image_choose_container);
        // Two children after the failed upload: the photo's own tile and the add tile.
        assertEquals(2, images.getChildCount());

        File uploads = folder.newFolder("uploads");
        // With this folder set, the retry can succeed; clearing it in finally keeps later tests on
        // the no-folder path.
        System.setProperty("retail.media.uploads", uploads.getAbsolutePath());
        try {
            // Child 0 is the failed photo tile, and tapping it starts the upload again.
            images.getChildAt(0).performClick();
            awaitUpload(photo);
        } finally {
            System.clearProperty("retail.media.uploads");
        }
        assertEquals(ImageUploadManager.UploadStatus.SUCCESS, ImageUploadManager.getInstance().getStatus(photo.getPath()));
        // Exactly one file in the folder shows the retry stored the photo once.
        assertEquals(1, uploads.list().length);
        assertNotNull(ImageUploadManager.getInstance().getRemoteUrl(photo.getPath()));
    }

    /** A tap on a picture opens the form's picture page, which offers adding up to the block's limit. */
    @Test
    public void thePicturePageTakesTheFormsLimit() throws Exception {
        answer("mtop.wdk.galaxy.comment.dynamic.ntxd", "{\"data\":{\"orderId\":\"12\",\"commentsList\":["
                + "{\"tempateId\":\"good\",\"good\":true,\"itemId\":\"7\",\"title\":\"apple\",\"imageUrls\":[\"https://img.example/a.png\"],"
                + "\"wordConfig\":{\"maxLength\":100},\"picConfig\":{\"maxCount\":3}}]}}");
        // Turns on the mediaPickerEnable switch for the hema_comment namespace; the finally block
        // sets it back to null so other tests run without it.
        com.taobao.orange.OrangeConfig.getInstance().updateConfig("hema_comment", "mediaPickerEnable", "true");
        try {
            SubmitCommentActivity page = open("https://web.shop.example/evaluate?orderid=12");
            page.findViewById(R.id.comment_item_good).performClick();
            idle();

            ((HMImageUpProgressLayout) page.findViewById(R.id.image_choose_container)).getChildAt(0).performClick();
            // The picker is started for a result; its intent is reused to build CommentImagePicker
            // directly, so the picture page receives the form's extras.
            Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
            Activity pictures = Robolectric.buildActivity(com.garroto.hippo.comment.utils.CommentImagePicker.class, picker).setup().get();

            // Content view's first child is the page root, whose first child is the upload layout;
            // with one imageUrl and maxCount 3 it shows 1 picture plus the add tile.
            android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) pictures.findViewById(android.R.id.content)).getChildAt(0);
            // the picture and the add tile
            assertEquals(2, ((HMImageUpProgressLayout) root.getChildAt(0)).getChildCount());
        } finally {
            com.taobao.orange.OrangeConfig.getInstance().updateConfig("hema_comment", "mediaPickerEnable", null);
        }
    }

    /** A backspace in a comment whose block names no keyboard tags just deletes the character. */
    @Test
    public void backspaceInACommentWithoutKeyboardTagsDeletesTheCharacter() throws Exception {
        answer("mtop.wdk.galaxy.comment.dynamic.ntxd", "{\"data\":{\"orderId\":\"12\",\"commentsList\":["
                + "{\"tempateId\":\"good\",\"good\":true,\"itemId\":\"7\",\"title\":\"apple\","
                + "\"wordConfig\":{\"maxLength\":100},\"extConfig\":\"{}\"}]}}");
        SubmitCommentActivity page = open("https://web.shop.example/evaluate?orderid=12");
        page.findViewById(R.id.comment_item_good).performClick();
        idle();

        android.widget.EditText box = page.findViewById(R.id.et_comments_detail);
        assertTrue(box.requestFocus());
        box.getText().append("fresh");
        // Deleting from 4 to 5 removes the last character of "fresh", leaving "fres".
        box.getText().delete(4, 5);
        assertEquals("fres", box.getText().toString());
    }

    /** Lets the photo's upload (on its own thread) end, then what it posted back run. */
    private static void awaitUpload(File photo) {
        // Waits for either end state, so the same helper serves the failed first try and the
        // successful retry.
        AwaitWork.until(() -> ImageUploadManager.getInstance().getStatus(photo.getPath()) == ImageUploadManager.UploadStatus.FAILED
                || ImageUploadManager.getInstance().getStatus(photo.getPath()) == ImageUploadManager.UploadStatus.SUCCESS);
        AwaitWork.settle();
    }

    @Test
    public void ungradedFormIsNotSentAndSaysWhatIsMissing() throws Exception {
        answer("mtop.wdk.galaxy.comment.dynamic.ntxd", FORM);
        SubmitCommentActivity page = open("https://web.shop.example/evaluate?orderid=12");

        page.findViewById(R.id.hm_btn_comment).performClick();
        idle();

        // Submitting with no grade only shows the none text as a toast: nothing is broadcast, no
        // page is started, and the form stays open.
        assertEquals(page.getString(R.string.comment_submit_btn_none), ShadowToast.getTextOfLatestToast());
        assertTrue(broadcasts.isEmpty());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    /** The form's answer comes back after the presenter was released: it is dropped, not shown on a cleared view. */
    @Test
    public void formAnswerAfterReleaseIsDropped() throws Exception {
        answer("mtop.wdk.galaxy.comment.dynamic.ntxd", FORM);
        SubmitCommentActivity page = open("https://web.shop.example/evaluate?orderid=12");
        // A second presenter on the open page; parseIntent reads the page's intent before the form
        // is requested.
        SubmitPresenter presenter = new SubmitPresenter(page);
        presenter.parseIntent(page.getIntent());
        presenter.loadCommentForm();
        // Released before idle, so the form's answer is delivered only after release. No assertion
        // follows: the test passes as long as that delivery throws nothing.
        presenter.release();
        idle();
    }

    @Test
    public void failedFormRequestShowsTheNetworkErrorPage() throws Exception {
        // No answer file is written, so the form request fails and the page shows the exception
        // layout, hides the commit button and toasts.
        SubmitCommentActivity page = open("https://web.shop.example/evaluate?orderid=12");

        assertEquals(View.VISIBLE, page.findViewById(R.id.el_exception_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.hm_btn_comment).getVisibility());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
