/*
 * Drives PreViewActivity on the user's own image. open builds the page with isSelf and a
 * percent-encoded image_url, and adds change_icon for the avatar; the change text then starts a
 * picker, which pickPhoto answers with a three-byte file. The picked photo is written into the
 * folder named by retail.media.uploads and then saved through the profile update request, whose
 * answer lives in the retail.mtop.answers folder. When the update answer is true, the page returns
 * RESULT_OK with the uploaded file's URI as image_url and finishes. When there is no update
 * answer, it stays open and canceled.
 */
package com.garroto.hippo.mine.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garroto.hippo.mine.userprofile.activity.PreViewActivity;
import com.quadaren.txd.retail.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Changing the own avatar or cover: picked, uploaded, saved through the profile update, returned. */
@RunWith(RobolectricTestRunner.class)
public class PreViewActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Made fresh in setUp under the temporary folder, and read by the tests and by pickPhoto.
     */
    private File answers;
    private File uploads;
    private File photo;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        uploads = folder.newFolder("uploads");
        photo = folder.newFile("photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        System.setProperty("retail.media.uploads", uploads.getAbsolutePath());
        System.setProperty("retail.account.userId", "1001");
        // Signs user 1001 in, since the changes are made on the user's own profile.
        Login.login(false, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.media.uploads");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    private static void idle() throws InterruptedException {
        AwaitWork.settle();
    }

    /**
     * The same depth-first search as clickText, but it returns the first matching TextView without
     * clicking it, or null. A null makes the caller's performClick throw.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private PreViewActivity open(boolean avatar) {
        Intent start = new Intent().putExtra("isSelf", "1").putExtra("image_url", "https%3A%2F%2Fimg.example%2Fa.png");
        if (avatar) {
            start.putExtra("change_icon", "1");
        }
        PreViewActivity page = Robolectric.buildActivity(PreViewActivity.class, start).setup().get();
        // Runs the main-looper tasks posted during setup, so the change text is in place before
        // the test reads it.
        ShadowLooper.idleMainLooper();
        return page;
    }

    private void pickPhoto(PreViewActivity page) throws InterruptedException {
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // Answers the pending picker with RESULT_OK and the photo's file URI, then waits for the
        // upload and the update.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    @Test
    public void changedAvatarIsUploadedSavedAndReturned() throws Exception {
        Files.write(new File(answers, "mtop.iseeku.user.profile.update_1.0.json").toPath(),
                "{\"data\":{\"result\":true}}".getBytes(StandardCharsets.UTF_8));
        PreViewActivity page = open(true);
        TextView change = page.findViewById(R.id.tv_profile_change);
        assertEquals("更换头像", change.getText().toString());

        change.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // On the avatar path a confirm dialog comes before the picker.
        findText(confirm.getWindow().getDecorView(), "确定").performClick();
        pickPhoto(page);

        String[] uploaded = uploads.list();
        assertEquals(1, uploaded.length);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        String url = shadowOf(page).getResultIntent().getStringExtra("image_url");
        // The returned URL is the URI of the one file in the uploads folder.
        assertEquals(new File(uploads, uploaded[0]).toURI().toString(), url);
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedCoverUpdateKeepsTheScreen() throws Exception {
        PreViewActivity page = open(false);
        page.findViewById(R.id.tv_profile_change).performClick();
        // The cover path goes straight to the picker, with no dialog.
        pickPhoto(page);

        // The upload still happens; without an update answer the page stays open and its result
        // stays RESULT_CANCELED.
        assertEquals(1, uploads.list().length);
        assertFalse(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
